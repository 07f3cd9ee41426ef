/*
 * Stand-in for com.studio.jframework.utils.IntentHelper, part of the com.studio.jframework utility
 * framework, which no registry serves. Starts the system's photo picker, camera and mail apps.
 * pickPhotoFromGallery answers with request code 0 (ACTION_GET_CONTENT, before KitKat) or 1 (ACTION_PICK
 * on the image store, KitKat and later); the picked image is data.getData() either way.
 */
package com.studio.jframework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class IntentHelper {

    public static final int REQUEST_PICK_PHOTO_GET_CONTENT = 0;
    public static final int REQUEST_PICK_PHOTO = 1;

    public static void pickPhotoFromGallery(Activity activity) {
        Intent intent;
        int requestCode;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            requestCode = REQUEST_PICK_PHOTO_GET_CONTENT;
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            requestCode = REQUEST_PICK_PHOTO;
        }
        start(activity, intent, requestCode);
    }

    /** Asks the camera to write its photo to dir/fileName (the folder is made when missing). */
    public static void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, fileName)));
        start(activity, intent, requestCode);
    }

    public static void sendEmail(Context context, String to, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
