/*
 * Stand-in for com.studio.jframework.utils.SystemServiceUtils, part of the com.studio.jframework utility
 * framework, which no registry serves. Puts text on the system clipboard.
 */
package com.studio.jframework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemServiceUtils {

    public static void copyTextToClipBoard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
