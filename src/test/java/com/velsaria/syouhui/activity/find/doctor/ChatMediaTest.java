/*
 * Checks that a photo and a voice clip sent from an open doctor chat are uploaded as files, stored
 * as chat messages and added to the IM SDK's local conversation. openChat prepares each test by
 * having the user pay for a question to doctor 1 through the backend and then opening the chat
 * screen on it. relayed reads back that conversation's stored messages, whose first row is that
 * question. The Microphone shadow replaces the recorder, so stopping a recording leaves a small
 * file with an AMR header at the output path, and the upload then reads that file.
 */
package com.velsaria.syouhui.activity.find.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.ease.EaseChatExtendMenu;

import galleryfinal.GalleryPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Photos and voice clips in an open chat with a doctor: uploaded, then relayed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatMediaTest.Microphone.class)
public class ChatMediaTest extends BackendTestBase {

    /** The device's microphone: a recording leaves an AMR file behind when stopped. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The parent's stop runs first, so the shadow's recorder state moves on as usual
            // before the file is written.
            super.stop();
            try {
                // Writes to the path the recorder was given; the upload later reads these bytes,
                // and the voice test checks that they begin with #!AMR.
                Files.write(Paths.get(getOutputPath()), "#!AMR\n recorded".getBytes(StandardCharsets.US_ASCII));
            } catch (java.io.IOException e) {
                // stop() cannot declare a checked exception, so a failed write is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Set by openChat and read by relayed, so relayed only works after openChat in the same test.
     */
    private Accounts.Account me;

    /** The user asked doctor 1 earlier; the chat with him is open. */
    private ChartActivity openChat(String mobile) throws Exception {
        me = login(mobile);
        me.profile.addProperty("health_currency", 20);
        // The question to doctor 1 costs 10 of the 20 coins and creates the conversation the chat
        // then writes to.
        as(me, "user/askQuestion",
                "doctor_id", "1", "title", "透析后能吃香蕉吗？");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("target", "doctor0000000001").putExtra("status", 1);
        ChartActivity chart = open(ChartActivity.class, chat);
        waitFor(() -> "王小雨".equals(((TextView) chart.findViewById(R.id.tv_name)).getText().toString()));
        return chart;
    }

    /** The messages the user sent in the conversation, as the stand-in relayed them. */
    private List<JsonObject> relayed() {
        // Looks the conversation and its rows up afresh on every call, so polling through waitFor
        // sees messages added after the chat opened.
        JsonObject conversation = server.store().table("conversations", "conversation_id")
                .first(Store.and(Store.eq("user_id", me.id), Store.eq("doctor_id", 1)));
        return server.store().table("chat_messages", "msg_id")
                .find(Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0)));
    }

    @Test
    public void aPickedPhotoIsUploadedAndRelayed() throws Exception {
        ChartActivity chart = openChat("13800000801");
        File photo = new File(chart.getCacheDir(), "kidney_report.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG is written, so the picker result points at an image file that
            // can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        View menu = chart.findViewById(R.id.input_menu);
        // The + button opens the extension menu, a grid whose cell at position 1 leads to the
        // photo picker, as the started activity below confirms.
        find(menu, Button.class, "+").performClick();
        GridView more = find(menu, EaseChatExtendMenu.class, null);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Clicks position 1 with id 2, passing the adapter's own view for that cell.
        more.performItemClick(more.getAdapter().getView(1, null, more), 1, 2);

        // the photo picker: the user chooses the photo
        Intent picker = shadowOf(chart).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), picker.getComponent().getClassName());
        Activity pick = open(GalleryPickActivity.class, picker);
        // The picker activity receives a RESULT_OK for the activity it started, with the photo's
        // file Uri as data; this plays the user choosing the photo.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        // The two rows are the earlier question and the photo, so get(1) is the image row, stored
        // with type 2 and a filename the file store can resolve.
        waitFor(() -> relayed().size() == 2);
        JsonObject image = relayed().get(1);
        assertEquals(2, Json.integer(image, "type", 0));
        assertNotNull(server.files().find(Json.str(image, "filename")));
        List<EMMessage> held = EMChatManager.getInstance().getConversation("doctor0000000001").getAllMessages();
        assertEquals(EMMessage.Type.IMAGE, held.get(held.size() - 1).getType());
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedAndRelayed() throws Exception {
        ChartActivity chart = openChat("13800000802");
        View menu = chart.findViewById(R.id.input_menu);
        find(menu, Button.class, "语音").performClick();
        TextView speak = find(menu, TextView.class, "按住 说话");
        assertEquals(View.VISIBLE, speak.getVisibility());

        // Every later event reuses this down time, so all of them form one gesture.
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.voice_recorder).getVisibility());
        // Holding the button for four seconds of looper time is what later appears as a length of
        // 4, both in the backend row and in the IM voice body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // a second finger touches the screen and lifts again while the first still holds the button
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            // Pointer index 1 is packed into the action's high bits, so these events are a second
            // finger going down and up; the recording must survive them and still end at the final
            // ACTION_UP.
            speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        waitFor(() -> relayed().size() == 2);
        JsonObject voice = relayed().get(1);
        // The voice row carries type 3 and length 4, matching the four idle seconds.
        assertEquals(3, Json.integer(voice, "type", 0));
        assertEquals(4, Json.integer(voice, "length", 0));
        assertTrue(new String(server.files().find(Json.str(voice, "filename")).bytes, StandardCharsets.US_ASCII)
                .startsWith("#!AMR"));
        List<EMMessage> held = EMChatManager.getInstance().getConversation("doctor0000000001").getAllMessages();
        EMMessage last = held.get(held.size() - 1);
        assertEquals(4, ((VoiceMessageBody) last.getBody()).getLength());
    }
}
