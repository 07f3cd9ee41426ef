package com.velsaria.syouhui.a_mvp.ui.find.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.VideoTestBase;
import com.velsaria.syouhui.bean.Music;
import com.velsaria.syouhui.constants.FileConstant;
import com.velsaria.syouhui.tool.AliYunOSSTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The edit-and-publish job, begun behind the video kit's licence check (the recorder itself is
 * refused, see ShortVideoRecordActivityTest): the editor opened as the recorder page opens it goes
 * as far as the compose, which the kit refuses; publishing starts where the editor's
 * compose-finished handler (composeFinished) would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoEditActivityTest extends VideoTestBase {

    /** ButterKnife loads the screens' binders by name; naming them here gets them compiled. */
    static final Class<?>[] BINDERS = {PublishActivity$$ViewBinder.class, PerviewActivity$$ViewBinder.class};

    /** A frame of one colour per half second, so the cover shows which one was picked. */
    private static int colour(long ms) {
        return Color.rgb((int) (ms / 20), 80, 200);
    }

    @Test
    public void recordedVideoIsEditedThenPublishedFromBehindTheLicence() throws Exception {
        Accounts.Account me = checked(login("13800000405"), 1);
        AliYunOSSTool.getOSSInfo(RuntimeEnvironment.getApplication()); // as ShortVideoRecordActivity does
        waitFor(() -> MyApplication.getInstance().getInfo() != null);
        // The recorder's file: 4 s of 720x1280, its frames and metadata read through the retriever.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.mp4");
        byte[] bytes = new byte[100000];
        Arrays.fill(bytes, (byte) 7);
        Files.write(clip.toPath(), bytes);
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        for (long ms = 0; ms < 4000; ms += 500) {
            Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour(ms));
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
        Intent recorded = new Intent(RuntimeEnvironment.getApplication(), RecordVideoEditActivity.class)
                .putExtra("url", path).putExtra("tag", VideoRecordFragemnt.TAG).putExtra("rotation", "0")
                .putExtra("isBeauty", false).putParcelableArrayListExtra("music", new ArrayList<>(Arrays.asList(
                        new Music("停止", "", ""), new Music("导入", "", ""))));

        RecordVideoEditActivity editor = open(RecordVideoEditActivity.class, recorded);
        ((View) withText(editor.getWindow().getDecorView(), "封面").getParent()).performClick(); // the cover tab
        withText(editor.getWindow().getDecorView(), "下一步"); // lays the cover strip out
        RecyclerView covers = (RecyclerView) editor.findViewById(R.id.cover_list);
        final ImageView[] third = new ImageView[1]; // slot 3: the frame at 1 s
        waitFor(() -> covers.findViewHolderForAdapterPosition(3) != null && (third[0] = (ImageView) covers
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image_content)).getDrawable()
                instanceof BitmapDrawable && ((BitmapDrawable) third[0].getDrawable()).getBitmap() != null); // shows its frame
        third[0].performClick();
        withText(editor.getWindow().getDecorView(), "下一步").performClick();
        assertNull(lastStarted(editor)); // runs the main looper: the kit's answer arrives
        assertEquals("Auth failed can't start compose:-1", ShadowToast.getTextOfLatestToast());

        // Behind the licence: the composed clip, and the extras composeFinished puts with it (the
        // cover file the editor wrote before composing, the clip's size, the recorder's rotation).
        File[] written = new File(FileConstant.RECORD_VIDEO_COVER_PATH).listFiles();
        assertEquals(1, written.length);
        File composed = new File(FileConstant.RECORD_VIDEO_COMPOSE_PATH, "composed.mp4");
        byte[] composedBytes = new byte[120000];
        Arrays.fill(composedBytes, (byte) 9);
        Files.write(composed.toPath(), composedBytes);
        ShadowMediaMetadataRetriever.addMetadata(composed.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Intent publish = new Intent(editor, PublishActivity.class).putExtra("tag", RecordVideoEditActivity.TAG)
                .putExtra(RecordVideoEditActivity.COMPOSE_PATH, composed.getAbsolutePath())
                .putExtra("Cover", written[0].getAbsolutePath()).putExtra("weight", 720).putExtra("height", 1280)
                .putExtra("rotation", "0");

        PublishActivity publishing = open(PublishActivity.class, publish);
        publishing.findViewById(R.id.iv_cover).performClick();
        Intent preview = lastStarted(publishing);
        assertEquals(PerviewActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(PerviewActivity.class, preview).setup();
        ((EditText) publishing.findViewById(R.id.item_content)).setText("晚饭后散步半小时");
        publishing.findViewById(R.id.navigation_btn).performClick();
        waitFor(publishing::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        JsonObject posted = server.store().table("videos", "shipin_id").first(Store.eq("user_id", me.id));
        assertEquals("晚饭后散步半小时", posted.get("title").getAsString());
        assertEquals(1, posted.get("shipin_type").getAsInt());
        assertEquals("1280x720", posted.get("attribute").getAsString());
        String videoKey = posted.get("video_url").getAsString().substring("{base}/".length());
        String coverKey = posted.get("front_conver").getAsString().substring("{base}/".length());
        assertArrayEquals(composedBytes, server.files().get("shengws", videoKey).bytes);
        byte[] cover = server.files().get("shengws", coverKey).bytes;
        assertEquals(colour(1000), BitmapFactory.decodeByteArray(cover, 0, cover.length).getPixel(0, 0));
    }
}
