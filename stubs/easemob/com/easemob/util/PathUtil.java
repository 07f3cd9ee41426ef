// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: local folders for chat
// media. They lie under the app's external files folder once EMChat.init(context) ran, else under
// external storage.
package com.easemob.util;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String name) {
        File base = null;
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        File dir = new File(new File(base, "easemob"), name);
        dir.mkdirs();
        return dir;
    }
}
