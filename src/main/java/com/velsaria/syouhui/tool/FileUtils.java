/*
 * Builds a picker intent for any openable file and turns the picked Uri back into a file path. A
 * file Uri gives its path directly, and a content Uri is queried for the media DATA column. A null
 * Uri or any other scheme gives null.
 */
package com.velsaria.syouhui.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件选择相关
 */
public class FileUtils {

    /**
     * 选择任意文件的Intent
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * 由选择结果的Uri得到文件路径: file Uri直接取路径, content Uri查询媒体库的DATA列
     *
     * @return 文件路径, 查不到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme is compared ignoring case, so "FILE" also matches.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // A null cursor, or one with no rows, falls through to the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    // Throws IllegalArgumentException when the provider has no DATA column.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                // The finally block also closes the cursor on the early return above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
