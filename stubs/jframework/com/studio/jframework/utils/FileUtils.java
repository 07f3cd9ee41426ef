/*
 * Stand-in for com.studio.jframework.utils.FileUtils, part of the com.studio.jframework utility framework,
 * which no registry serves. Paths of the app's external and internal cache folders (callers append
 * File.separator and a file name).
 */
package com.studio.jframework.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's external cache folder, or the internal one when no external storage is there. */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return getInternalCacheDir(context);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getInternalCacheDir(Context context) {
        File dir = context.getCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
