/*
 * Covers posting to a circle from ShareActivity. The first test joins circle 2 and reaches the
 * compose screen from CircleDetailActivity's fab. It types text, appends the first emoji, takes a
 * photo through the camera option and waits for the upload before sending. The post, its image
 * URL, the stored file and the uploaded_images row are then checked on the server. The second test
 * opens ShareActivity directly, adds and removes a photo, and checks that the post is sent with an
 * empty image array. Each camera result is produced by writing a small JPEG to the EXTRA_OUTPUT
 * path and answering the pending request with RESULT_OK.
 */
package com.velsaria.syouhui.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.UploadImg;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends CommunityTestBase {

    /** Circle page's write button: text, an emoji and a camera photo (uploaded the Qiniu way), posted to the circle. */
    @Test
    public void postTextAndAPhotoToTheCircle() throws Exception {
        Accounts.Account me = user("13800000021", "小林");
        join(me, 2);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("group_id", 2).putExtra("title", "肾移植圈");
        CircleDetailActivity circle = open(CircleDetailActivity.class, page);
        // The circle header's item_nick must show the name before the fab is clicked.
        waitFor(() -> "肾移植圈".equals(text(circle.getWindow().getDecorView(), R.id.item_nick)));
        circle.findViewById(R.id.fab).performClick();
        ShareActivity share = open(ShareActivity.class, next(circle));
        assertEquals("肾移植圈", text(share.getWindow().getDecorView(), R.id.navigation_title));

        EditText content = (EditText) share.findViewById(R.id.compose_content);
        content.setText("术后第一百天，肌酐正常");
        // The cursor is moved to the end so the emoji lands after the text. The expected content
        // below appends the phrase for emoji 0.
        content.setSelection(content.length());
        share.findViewById(R.id.add_emotion).performClick();
        settle(() -> share.findViewById(R.id.emotion_keypad_grid_view) != null);
        GridView emotions = (GridView) share.findViewById(R.id.emotion_keypad_grid_view);
        // performItemClick needs a view, so one is built from the adapter for position 0, with id
        // 0.
        emotions.performItemClick(emotions.getAdapter().getView(0, null, emotions), 0, 0);
        String text = "术后第一百天，肌酐正常" + EmotionsParser.getEmotionPhrase(0);

        share.findViewById(R.id.add_pic).performClick();
        ShadowActivity shadow = shadowOf(share);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.get_from_camera).performClick();
        // The camera option must start an ACTION_IMAGE_CAPTURE request for a result. The request
        // is taken from the shadow rather than run.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40x30 bitmap written as JPEG at quality 90 to the EXTRA_OUTPUT path gives the result a
        // real file to read.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the photo can only come from the path passed in
        // EXTRA_OUTPUT.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        AdapterView<?> pics = (AdapterView<?>) share.findViewById(R.id.pic_group);
        // The send happens only after the single image reports isUploaded, so the post's
        // status_imgs can hold its URL.
        settle(() -> pics.getAdapter().getCount() == 1 && ((UploadImg) pics.getAdapter().getItem(0)).isUploaded());

        share.findViewById(R.id.send_status).performClick();
        waitFor(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // group_posts is keyed by status_id. There must be one post by me, whose content is the
        // text plus the emoji phrase, in group 2.
        List<JsonObject> posts = server.store().table("group_posts", "status_id").find(Store.eq("user_id", me.id));
        assertEquals(1, posts.size());
        assertEquals(text, posts.get(0).get("status_content").getAsString());
        assertEquals(2, posts.get(0).get("group_id").getAsInt());
        // The image URL must point at the server's base URL. Its last path segment is the file
        // name used to fetch the stored bytes.
        String url = posts.get(0).getAsJsonArray("status_imgs").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        byte[] stored = server.files().find(url.substring(url.lastIndexOf('/') + 1)).bytes;
        assertTrue(stored.length > 0);
        // Exactly one uploaded_images row for me shows the upload was recorded once.
        assertEquals(1, server.store().table("uploaded_images", "img_id").count(Store.eq("user_id", me.id)));
    }

    /** A camera photo added to a post and then removed with its cell's remove button is not posted. */
    @Test
    public void removedPhotoIsNotPosted() throws Exception {
        Accounts.Account me = user("13800000022", "小林");
        join(me, 2);
        ShareActivity share = open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("group_id", 2).putExtra("group_name", "肾移植圈"));
        ((EditText) share.findViewById(R.id.compose_content)).setText("今天复查");
        share.findViewById(R.id.add_pic).performClick();
        ShadowActivity shadow = shadowOf(share);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.get_from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        AdapterView<?> pics = (AdapterView<?>) share.findViewById(R.id.pic_group);
        // This wait counts child views rather than adapter items, because the remove button is
        // taken from getChildAt(0).
        settle(() -> pics.getChildCount() == 1 && ((UploadImg) pics.getAdapter().getItem(0)).isUploaded());

        pics.getChildAt(0).findViewById(R.id.item_remove).performClick();
        // The adapter count is checked right after the click, with no wait, so removal must take
        // effect at once.
        assertEquals(0, pics.getAdapter().getCount());
        share.findViewById(R.id.send_status).performClick();
        waitFor(share::isFinishing);
        List<JsonObject> posts = server.store().table("group_posts", "status_id").find(Store.eq("user_id", me.id));
        assertEquals(1, posts.size());
        // The post is still made, with status_imgs present but empty.
        assertEquals(0, posts.get(0).getAsJsonArray("status_imgs").size());
    }
}
