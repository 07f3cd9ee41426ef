/*
 * Drives the short-video entry points against the test backend: the friends tab's record button,
 * which the video kit's licence check stops, and the recorder screen's album page, which sends a
 * picked picture to PublishActivity and a picked video to RecordVideoEditActivity. The nested
 * Gallery provider answers media-store queries from two static paths, so each test assigns them
 * before registering it with setupContentProvider and before building the recorder. The first
 * album pick is only reached after a login and, for publishing, after AliYunOSSTool has filled
 * MyApplication's info. Uploads and posts are then checked in the server's store and files.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.FriendCompanyFragment;
import com.velsaria.syouhui.a_mvp.ui.find.VideoTestBase;
import com.velsaria.syouhui.tool.AliYunOSSTool;
import com.velsaria.syouhui.ui.MainActivity;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The record button's click is followed through the main looper, and every started intent is
 * inspected, because the licence refusal arrives asynchronously.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordActivityTest extends VideoTestBase {

    /** ButterKnife loads the screen's binder by name; naming it here gets it compiled. */
    static final Class<?> BINDER = PublishActivity$$ViewBinder.class;

    /** The phone's gallery: the picture and the video set, if any. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the one image the gallery reports; null gives image queries no rows. The video
         * test sets it to null itself, so nothing depends on its initial value.
         */
        static String picture;
        /**
         * Path of the one video the gallery reports; the video test clears it again in a finally
         * block so later tests see no video.
         */
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Values are positional: each row must follow the column order of the projection the
            // album page asks for, or the values land under the wrong columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matching is by substring of the URI path, so any images URI gets the picture row and
            // any URI containing "video" gets the video row.
            if (uri.getPath().contains("images") && picture != null) {
                // The publish test expects the attribute "600x800", which matches these two
                // columns rather than the 60x80 file on disk.
                cursor.addRow(new Object[]{picture, "walk.png", 1500000000L, "image/png", 2048L, 600, 800, 1L});
            }
            if (uri.getPath().contains("video") && video != null) {
                // 4096 matches the size of the file the video test writes, and 30000 agrees with
                // the 30000 ms it registers with ShadowMediaPlayer.
                cursor.addRow(new Object[]{video, "run.mp4", 1500000000L, "video/mp4", 4096L, 30000L, 2L});
            }
            return cursor;
        }

        /**
         * Only query has content; type lookups, inserts, deletes and updates answer null or 0 and
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void recordButtonOfTheFriendsTabIsRefusedByTheVideoKitLicence() throws Exception {
        checked(login("13800000401"), 1);
        // Granting these before the screen is built means any permission check on the way to the
        // recorder passes, so only the licence can stop it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_sun_organize).performClick();
        final View record = fragment(main, FriendCompanyFragment.class).getView().findViewById(R.id.iv_record_video);
        // The button becomes visible only after the tab's fragment has loaded, hence the wait
        // rather than an immediate click.
        waitFor(() -> record.getVisibility() == View.VISIBLE);

        record.performClick();
        // Runs the work the click posted, including the kit's licence answer, before the auth
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthInfoManager.getInstance().getAuthState());
        Intent started;
        // Drains every started intent; one without a component compares as null and passes, so
        // only an explicit start of ShortVideoRecordActivity fails the test.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), ShortVideoRecordActivity.class.getName().equals(
                    started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    @Test
    public void pictureFromTheAlbumIsUploadedAndPublished() throws Exception {
        Accounts.Account me = checked(login("13800000402"), 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        final ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
        recorder.findViewById(R.id.btn_record).performClick();
        // The recorder refuses to record, yet the album fragment on the same screen still lists
        // and forwards the picture.
        assertEquals("无法开始录制", ShadowToast.getTextOfLatestToast());
        final PhotoAlbumFragment album = fragment(recorder, PhotoAlbumFragment.class);
        final BaseQuickAdapter<?> pictures = (BaseQuickAdapter<?>) ((RecyclerView) album.getView().findViewById(R.id.list_view)).getAdapter();
        // Waits for both the single gallery row and the OSS info, since PublishActivity hides its
        // button without that info (see publishNeedsOssCredentialsAndFiveCharacters).
        waitFor(() -> pictures.getData().size() == 1 && MyApplication.getInstance().getInfo() != null);
        album.getView().findViewById(R.id.navigation_txt).performClick();
        Intent publish = lastStarted(recorder);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), publish.getStringExtra("compose_path"));

        final PublishActivity publishing = open(PublishActivity.class, publish);
        ((EditText) publishing.findViewById(R.id.item_content)).setText("今天在公园走了一万步");
        publishing.findViewById(R.id.navigation_btn).performClick();
        waitFor(publishing::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject posted = server.store().table("videos", "shipin_id").first(Store.eq("user_id", me.id));
        assertEquals("今天在公园走了一万步", posted.get("title").getAsString());
        // 2 marks a picture post; the editor test expects 1 for a composed video.
        assertEquals(2, posted.get("shipin_type").getAsInt());
        assertEquals("600x800", posted.get("attribute").getAsString());
        // Both stored URLs carry a "{base}/" prefix; stripping it leaves the key under which the
        // file sits in the "shengws" bucket.
        String photoKey = posted.get("video_url").getAsString().substring("{base}/".length());
        String coverKey = posted.get("front_conver").getAsString().substring("{base}/".length());
        assertNotNull(server.files().get("shengws", photoKey));
        assertNotNull(server.files().get("shengws", coverKey));
    }

    @Test
    public void videoFromTheAlbumGoesToTheEditorWhenThePhoneHasNoPictures() throws Exception {
        checked(login("13800000404"), 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.mp4");
        Files.write(video.toPath(), new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // With no picture the album lists only the video, so a size of 1 means the video row and
        // the pick goes to the editor.
        Gallery.picture = null;
        Gallery.video = video.getAbsolutePath();
        try {
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            final ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
            final PhotoAlbumFragment album = fragment(recorder, PhotoAlbumFragment.class);
            final BaseQuickAdapter<?> media = (BaseQuickAdapter<?>) ((RecyclerView) album.getView().findViewById(R.id.list_view)).getAdapter();
            waitFor(() -> media.getData().size() == 1);
            album.getView().findViewById(R.id.navigation_txt).performClick();
            Intent edit = lastStarted(recorder);
            assertEquals(RecordVideoEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(video.getAbsolutePath(), edit.getStringExtra("url"));
        } finally {
            Gallery.video = null;
        }
    }

    @Test
    public void publishNeedsOssCredentialsAndFiveCharacters() throws Exception {
        checked(login("13800000403"), 1);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent fromAlbum = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("tag", "PhotoAlbumFragment").putExtra("compose_path", picture.getAbsolutePath())
                .putExtra("weight", 80).putExtra("height", 60);

        PublishActivity noCredentials = open(PublishActivity.class, fromAlbum);
        // Without OSS info the publish button is INVISIBLE, so no post can start.
        assertEquals(View.INVISIBLE, noCredentials.findViewById(R.id.navigation_btn).getVisibility());

        AliYunOSSTool.getOSSInfo(RuntimeEnvironment.getApplication());
        waitFor(() -> MyApplication.getInstance().getInfo() != null);
        PublishActivity publishing = open(PublishActivity.class, fromAlbum);
        ((EditText) publishing.findViewById(R.id.item_content)).setText(" 猫咪 ");
        publishing.findViewById(R.id.navigation_btn).performClick();
        assertEquals("最少5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(publishing.isFinishing());
        // The refusal happens before any upload: the server holds no files.
        assertEquals(0, server.files().size());
    }
}
