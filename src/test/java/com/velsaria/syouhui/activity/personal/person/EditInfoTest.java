/*
 * A Robolectric test that edits each field of the user's profile through the edit screen's
 * dialogs, then checks the values the server holds in the profile. Each change is awaited on
 * screen before the next dialog opens. The avatar is picked from the gallery as a PNG written to
 * the cache directory, then uploaded and saved as the profile's avatar.
 */
package com.velsaria.syouhui.activity.personal.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.tool.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest extends MeTestBase {

    @Test
    public void profileFieldsAndAvatarReachTheStandIn() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        meTab.getView().findViewById(R.id.tv_edit).performClick();
        final EditInfoActivity edit = next(meTab.getActivity(), EditInfoActivity.class);

        click(edit, R.id.ll_name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_name)).setText("小明");
        d.findViewById(R.id.name_confirm).performClick();
        waitFor(() -> text(edit, R.id.edit_name).equals("小明"));

        click(edit, R.id.ll_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        waitFor(() -> text(edit, R.id.edit_sex).equals("女"));

        click(edit, R.id.ll_birthday);
        // The month is counted from zero, so 4 is shown as 05 in the birthday line.
        pickDate(1985, 4, 20, R.id.date_confirm);
        waitFor(() -> text(edit, R.id.edit_birthday).equals("1985年05月20日"));

        click(edit, R.id.ll_address);
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        // The area dialog is confirmed with its first selection. Only a non-empty result is
        // checked here, and the same text is later expected in the profile's address.
        waitFor(() -> !text(edit, R.id.edit_address).isEmpty());

        click(edit, R.id.ll_sign);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_sign)).setText("透析第三年");
        d.findViewById(R.id.sign_confirm).performClick();
        waitFor(() -> text(edit, R.id.edit_sign).equals("透析第三年"));

        // avatar: from the gallery, uploaded, then saved as the profile's avatar
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The read permission is granted first, so choosing the gallery starts the pick intent
        // caught below.
        click(edit, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_from_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries a file URI to the written PNG, as a gallery would return it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> !Json.str(me.profile, "avatar").isEmpty());

        String avatar = Json.str(me.profile, "avatar");
        // The avatar URL's last path segment must name a file the server holds, showing the
        // picture was uploaded.
        assertTrue(avatar, server.files().find(avatar.substring(avatar.lastIndexOf('/') + 1)) != null);
        assertEquals("小明", Json.str(me.profile, "username"));
        // The female choice is stored as user_gender 2.
        assertEquals(2, Json.integer(me.profile, "user_gender", 0));
        assertEquals(text(edit, R.id.edit_address), Json.str(me.profile, "address"));
        assertEquals("透析第三年", Json.str(me.profile, "user_intro"));
        // The birthday is stored as a number, the same one DateUtils.getTime gives for the picked
        // date.
        assertEquals(Long.parseLong(DateUtils.getTime("1985-5-20")), Json.num(me.profile, "birthday", 0));
    }
}
