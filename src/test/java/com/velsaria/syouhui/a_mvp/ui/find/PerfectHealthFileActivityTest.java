/*
 * Tests the two-step health-file identity check opened from a hot-list entry: step one takes name,
 * sex, birthday and address, and step two takes the clinical diagnosis, hospital and a proof photo
 * before the check is submitted. fromHotFragment builds the starting intent, fillStepOne drives
 * step one and returns the intent it started, and takeProofPhoto answers the camera request with a
 * real PNG written to the file the screen asked for. The tests then check the saved auth_info row,
 * the uploaded file in the backend's file store, the account's authStatus and MyApplication's auth
 * flag.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Extending VideoTestBase gives each test a new backend and cancels requests left over from
 * earlier tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectHealthFileActivityTest extends VideoTestBase {

    /** ButterKnife loads the screens' binders by name; naming them here gets them compiled. */
    static final Class<?>[] BINDERS = {PerfectHealthFileActivity$$ViewBinder.class, PerfectHealthFileSecondActivity$$ViewBinder.class};

    /** What HotFragment's "去认证" puts: the screen's tag and the user's illness id. */
    private static Intent fromHotFragment(int illnessId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PerfectHealthFileActivity.class);
        start.putExtra("tag", "HotFragment");
        start.putExtra("id", illnessId);
        return start;
    }

    /** Step one filled in (女 picked or no sex) and "下一步" tapped: the intent of step two. */
    private static Intent fillStepOne(Intent start, String name, boolean female) throws Exception {
        final PerfectHealthFileActivity first = open(PerfectHealthFileActivity.class, start);
        final TextView prefilled = (TextView) first.findViewById(R.id.item_name);
        // Waits until the application holds the user's info and the name field is prefilled, so
        // the name typed next is entered after the prefill and not before it.
        waitFor(() -> MyApplication.getInstance().getInfo() != null && prefilled.getText().length() > 0);
        first.findViewById(R.id.item_name_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.name_confirm).performClick();
        // When female is false no sex is clicked, so the account's recorded sex, or none, is what
        // step one keeps.
        if (female) {
            first.findViewById(R.id.item_female).performClick();
        }
        first.findViewById(R.id.item_birthday_layout).performClick();
        // The month argument is zero-based, which is why the birthday asserted after submission
        // carries a month number one higher than the value passed here.
        pickDate(1980, 4, 6, R.id.date_confirm);
        first.findViewById(R.id.item_address_layout).performClick();
        // The address dialog is confirmed with whatever it preselects.
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        first.findViewById(R.id.item_next).performClick();
        // lastStarted drains every started intent and returns the last one that names a component,
        // which here is step two.
        return VideoTestBase.lastStarted(first);
    }

    /** "添加图片" from the camera, which writes a photo. */
    private static void takeProofPhoto(PerfectHealthFileSecondActivity second) throws Exception {
        second.findViewById(R.id.add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_from_camera).performClick();
        // The camera is started for a result, and its intent carries the output Uri where the
        // photo must be written.
        Intent camera = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40x30 PNG to that path so that, when the result arrives, the screen reads an
        // actual image file.
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null, so the screen has to find the photo through the output Uri it
        // chose itself.
        shadowOf(second).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void userSubmitsTheCheckWithAProofPhotoUploadedToOss() throws Exception {
        Accounts.Account me = login("13800000101");
        // The camera permission is granted up front so the camera option goes on without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent next = fillStepOne(fromHotFragment(2), "王小明", true);
        assertEquals(PerfectHealthFileSecondActivity.class.getName(), next.getComponent().getClassName());

        final PerfectHealthFileSecondActivity second = open(PerfectHealthFileSecondActivity.class, next);
        second.findViewById(R.id.clinical_diagnosis_layout).performClick();
        // The diagnosis dialog may not be showing right after the click, so the test waits until
        // it is up and has its confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm) != null);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // Selects position 1, the second option, which is expected to be saved as "肾病综合征".
        options.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm).performClick();
        ((EditText) second.findViewById(R.id.item_hospital)).setText("深圳市人民医院");
        takeProofPhoto(second);

        assertEquals(View.VISIBLE, second.findViewById(R.id.item_complete).getVisibility());
        second.findViewById(R.id.item_complete).performClick();
        // The AlertDialog only appears once the submission has been answered.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        JsonObject sent = server.store().table("auth_info").first(Store.eq("user_id", me.id));
        assertEquals("王小明", sent.get("username").getAsString());
        // Gender 2 comes from picking "女" in step one.
        assertEquals(2, sent.get("gender").getAsInt());
        assertEquals("1980-5-6", sent.get("birthday").getAsString());
        assertEquals("肾病综合征", sent.get("clinical").getAsString());
        assertEquals("深圳市人民医院", sent.get("hospital").getAsString());
        String image = sent.getAsJsonArray("images").get(0).getAsString();
        // Strips the media host prefix from the image URL to get the object key, then checks the
        // file was stored under that key in the bucket.
        assertNotNull(server.files().get("health-app-bucket", image.substring("http://media.health-app.example/".length())));
        // Status 0 means under review, as described by checked() in VideoTestBase.
        assertEquals(0, me.authStatus);

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), VideoTestBase.lastStarted(second).getComponent().getClassName());
        // Confirming the dialog opens the main screen and leaves the app's auth flag at 0 (under
        // review).
        assertEquals(0, MyApplication.getInstance().getIsAuth());
    }

    @Test
    public void emptyFieldsAreRefusedAndThePrefilledDiagnosisSurvivesTheDialog() throws Exception {
        Accounts.Account me = login("13800000102");
        // Setting illness_id on the profile lets step two prefill the diagnosis field.
        me.profile.addProperty("illness_id", 2);
        final PerfectHealthFileActivity first = open(PerfectHealthFileActivity.class, fromHotFragment(2));
        final TextView prefilled = (TextView) first.findViewById(R.id.item_name);
        waitFor(() -> prefilled.getText().length() > 0);
        // "下一步" is tapped with no birthday set: the screen must show the toast and start nothing.
        first.findViewById(R.id.item_next).performClick();
        assertEquals("生日不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(VideoTestBase.lastStarted(first));

        // A fresh step-one screen is driven for the rest of the test; the refused screen above is
        // not reused.
        Intent next = fillStepOne(fromHotFragment(2), "李华", true);
        final PerfectHealthFileSecondActivity second = open(PerfectHealthFileSecondActivity.class, next);
        final TextView diagnosis = (TextView) second.findViewById(R.id.item_clinical_diagnosis);
        assertEquals("肾病综合征", diagnosis.getText().toString());
        second.findViewById(R.id.clinical_diagnosis_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm) != null);
        // Confirming without picking an option must keep the prefilled diagnosis.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_confirm).performClick();
        assertEquals("肾病综合征", diagnosis.getText().toString());

        ((EditText) second.findViewById(R.id.item_hospital)).setText("深圳市人民医院");
        // No proof photo was added, so submission is refused locally: no auth_info row is written
        // and authStatus stays at 3 (none).
        second.findViewById(R.id.item_complete).performClick();
        assertEquals("医疗诊断证明不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("auth_info").count(Store.ALL));
        assertEquals(3, me.authStatus);
    }

    /** A user with no sex on record picks none (step one doesn't ask): the check is sent with gender 0. */
    @Test
    public void aCheckWithNoSexPickedIsSubmitted() throws Exception {
        Accounts.Account me = login("13800000103");
        me.profile.addProperty("illness_id", 2);
        // user_gender 0 means no sex on record, and fillStepOne is called with female false.
        me.profile.addProperty("user_gender", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final PerfectHealthFileSecondActivity second = open(PerfectHealthFileSecondActivity.class,
                fillStepOne(fromHotFragment(2), "王小明", false));
        ((EditText) second.findViewById(R.id.item_hospital)).setText("深圳市人民医院");
        takeProofPhoto(second);
        second.findViewById(R.id.item_complete).performClick();
        final String networkError = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        // Either the success dialog or the network-error toast ends the wait; the backend row is
        // checked in both cases.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                || networkError.equals(ShadowToast.getTextOfLatestToast()));

        JsonObject sent = server.store().table("auth_info").first(Store.eq("user_id", me.id));
        assertNotNull(sent);
        assertEquals(0, sent.get("gender").getAsInt());
    }
}
