/*
 * Exercises photo records. A JPEG written to the cache directory is returned from the gallery
 * picker, saved from AddPictureActivity, and then checked both in LitePal and in the backend store
 * tables. The first test seeds one local record, adds a second one and hands the add screen's
 * result back to the list by hand. It then views the new record, selects it and deletes it. The
 * second test swaps in an upload token the upload refuses and checks that nothing is kept.
 * Background uploads and server calls are awaited through waitFor conditions.
 */
package com.velsaria.syouhui.activity.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PicRecordReviewActivity;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import galleryfinal.GalleryPickActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecordTest extends BackendTestBase {

    /**
     * Record tab -> photo records (one kept from before): a lab sheet photo from the gallery is
     * uploaded and kept, viewed, then picked and deleted; the earlier record stays.
     */
    @Test
    public void photoRecordIsAddedViewedAndDeleted() throws Exception {
        Accounts.Account a = login("13800000008");
        // A 40×60 white bitmap compressed at quality 90 gives a real image file behind the Uri the
        // picker returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sheet.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // This record has a fixed ctime. Later queries exclude that ctime to find only the new
        // record, and the final check expects this one to survive the deletion.
        new sws_checklists(a.id + "20240101090000000", a.id, "1704070800000", "一月复查", 1, 1, "", 1).save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        ((GridView) main.findViewById(R.id.home_date)).performItemClick(null, 3, 3);
        CheckPictureActivity records = open(CheckPictureActivity.class, shadowOf(main).getNextStartedActivity());
        records.findViewById(R.id.rl_addRepord).performClick();
        // The add screen is started for a result; addIntent is kept so that result can be
        // delivered back to the list later.
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        AddPictureActivity add = open(AddPictureActivity.class, addIntent);

        // pick the photo from the gallery
        add.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_from_gallery).performClick();
        // The gallery option starts GalleryPickActivity, which asks for a picked file in turn; the
        // cached photo's Uri is returned as the choice.
        GalleryPickActivity pick = open(GalleryPickActivity.class, shadowOf(add).getNextStartedActivity());
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) add.findViewById(R.id.et_remark)).setText("三月复查");
        add.findViewById(R.id.btn_save).performClick();
        // Saving uploads in the background; the add screen finishing is the sign that it is done.
        waitFor(() -> add.isFinishing());
        List<sws_checklists> kept = DataSupport.where("uid = ? and ctime != ?", String.valueOf(a.id), "1704070800000").find(sws_checklists.class);
        assertEquals(1, kept.size());
        assertEquals("三月复查", kept.get(0).getDesc());
        // The record's image rows are found through its cild, and two are expected.
        List<sws_checklist_imgs> imgs = DataSupport.where("cild = ?", kept.get(0).getCild()).find(sws_checklist_imgs.class);
        assertEquals(2, imgs.size());
        // The save also awards points: exactly one coin_log row with task_id 93 must exist for
        // this user.
        waitFor(() -> server.store().table("coin_log").count(Store.and(Store.eq("user_id", a.id), Store.eq("task_id", 93))) == 1);

        // back on the list: the record, and its photo to view
        shadowOf(records).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = (ListView) records.findViewById(R.id.lv_pic_record);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the new record. Outside selection mode, a click opens the review screen with
        // one image in the img extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent review = shadowOf(records).getNextStartedActivity();
        assertEquals(PicRecordReviewActivity.class.getName(), review.getComponent().getClassName());
        List<sws_checklist_imgs> shown = review.getExtras().getParcelableArrayList("img");
        assertEquals(1, shown.size());

        // select it and delete it
        records.findViewById(R.id.navigation_txt).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        records.findViewById(R.id.iv_del).performClick();
        // confirm answers the delete confirmation dialog.
        confirm();
        // The wait ends when the list is down to one row and the server still counts two
        // checklists for the user. The deleted one stays on the server with isValid "0".
        waitFor(() -> list.getAdapter().getCount() == 1
                && server.store().table("checklists").count(Store.eq("uid", a.id)) == 2);
        assertEquals("一月复查", ((sws_checklists) list.getAdapter().getItem(0)).getDesc());
        JsonObject deleted = server.store().table("checklists").first(Store.eq("clid", kept.get(0).getCild()));
        assertEquals("0", deleted.get("isValid").getAsString());
    }

    /** The stand-in refuses the photo's upload (a stale upload token): no record is kept, the screen stays and its progress dialog closes. */
    @Test
    public void aRefusedUploadKeepsNoRecord() throws Exception {
        Accounts.Account a = login("13800000018");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sheet.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Pending backend answers are awaited before the upload token is replaced with one the
        // upload refuses.
        waitForAnswers();
        MyApplication.getInstance().setUploadToken("stale");

        // The add screen is opened directly, with no list behind it to receive a result.
        AddPictureActivity add = open(AddPictureActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddPictureActivity.class));
        add.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_from_gallery).performClick();
        GalleryPickActivity pick = open(GalleryPickActivity.class, shadowOf(add).getNextStartedActivity());
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.btn_save).performClick();

        // The wait ends on either a toast or the screen finishing. One more second of looper time
        // then lets delayed UI work, such as closing the progress dialog, run.
        waitFor(() -> ShadowToast.getLatestToast() != null || add.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen stays open, its dialog is closed and the user has no local record, so the
        // refused upload left nothing behind.
        assertFalse(add.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, DataSupport.where("uid = ?", String.valueOf(a.id)).count(sws_checklists.class));
    }
}
