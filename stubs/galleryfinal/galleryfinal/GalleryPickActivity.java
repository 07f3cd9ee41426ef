/*
 * Part of the GalleryFinal stand-in (galleryfinal), which no registry serves: a screen without
 * views of its own that opens the system image picker (with the camera offered when allowed),
 * copies what was chosen into files the app can read, and reports them to GalleryFinal's
 * callback. Needs a manifest entry.
 */
package galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {

    static final String EXTRA_MAX = "galleryfinal.max";
    static final String EXTRA_CAMERA = "galleryfinal.camera";

    private static final int REQUEST_PICK = 0x6f1;
    private static int sNextId = 1;

    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        if (savedInstanceState != null) {
            // The picker is already open; its answer comes to onActivityResult.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent intent = pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = Intent.createChooser(pick, "选择图片");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliverFailure("没有找到可以选择图片的应用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            GalleryFinal.cancel();
            finish();
            return;
        }
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        try {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                if (photos.size() >= max) {
                    break;
                }
                photos.add(photoOf(uri));
            }
            Object shot = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && shot instanceof Bitmap) {
                photos.add(photoOf((Bitmap) shot));
            }
        } catch (IOException e) {
            GalleryFinal.deliverFailure("图片读取失败");
            finish();
            return;
        }
        if (photos.isEmpty()) {
            GalleryFinal.deliverFailure("没有选择图片");
        } else {
            GalleryFinal.deliverSuccess(photos);
        }
        finish();
    }

    private PhotoInfo photoOf(Uri uri) throws IOException {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = mediaPath(uri);
        }
        if (path == null || !new File(path).canRead()) {
            path = copy(uri).getPath();
        }
        return newPhoto(idOf(uri), path);
    }

    private PhotoInfo photoOf(Bitmap bitmap) throws IOException {
        File file = newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return newPhoto(sNextId++, file.getPath());
    }

    private static PhotoInfo newPhoto(int id, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return new PhotoInfo(id, path, Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0));
    }

    private static int idOf(Uri uri) {
        try {
            long id = ContentUris.parseId(uri);
            if (id > 0 && id <= Integer.MAX_VALUE) {
                return (int) id;
            }
        } catch (RuntimeException ignored) {
            // not a numbered content address
        }
        return sNextId++;
    }

    @SuppressWarnings("deprecation")
    private String mediaPath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // the provider has no file path column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private File copy(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("can't open " + uri);
        }
        File file = newFile();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    private File newFile() throws IOException {
        File dir = new File(getCacheDir(), "galleryfinal");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        return new File(dir, "gf_" + System.currentTimeMillis() + "_" + (sNextId++) + ".jpg");
    }
}
