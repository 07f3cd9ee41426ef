/*
 * Robolectric tests of the patient health file: its basic-info and diagnosis editors, the
 * treatment history, and diagnosis photos from the camera. Every test opens the file from the Me
 * tab's first service row and reads the file's header from row 0 of its list, where the summary
 * lines and edit buttons sit. Editors are opened from those header buttons and their dialogs are
 * driven through ShadowDialog. Each editor's result is handed back with deliverResult before the
 * header or list is read again. Saved values are checked in the server's patient_files, treatments
 * and patient_images tables.
 */
package com.velsaria.syouhui.activity.personal.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.PatientPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientFileTest extends MeTestBase {

    /** The health file, opened from the Me tab's first service row. */
    private PatientFileActivity openFile() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        ListView services = (ListView) meTab.getView().findViewById(R.id.lv_service);
        services.performItemClick(null, 0, 0);
        final PatientFileActivity file = next(meTab.getActivity(), PatientFileActivity.class);
        // The name line is awaited until it contains "用户", which shows the header has been bound
        // to the loaded file before any test reads it.
        waitFor(() -> header(file, R.id.base_name).getText().toString().contains("用户"));
        return file;
    }

    /**
     * Builds row 0 from the list's adapter on each call, so the text follows the adapter's current
     * data even if the on-screen row has not been redrawn. The id picks one view inside that
     * header row.
     */
    private static android.widget.TextView header(PatientFileActivity file, int id) {
        ListView list = (ListView) file.findViewById(R.id.undergo_list);
        return (android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void basicInfoAndDiagnosisAreSaved() throws Exception {
        final PatientFileActivity file = openFile();
        assertEquals("性别：", header(file, R.id.base_sex).getText().toString()); // a new user has chosen none

        header(file, R.id.base_edit).performClick();
        final PatientBaseActivity base = next(file, PatientBaseActivity.class);
        ((EditText) base.findViewById(R.id.item_name)).setText("王小明");
        click(base, R.id.layout_sex);
        // The male choice is later expected in the stored file as gender 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        click(base, R.id.layout_birthday);
        // pickDate takes a month counted from zero, so 2 here appears as month 3 on the file's
        // birthday line.
        pickDate(1970, 2, 8, R.id.birth_confirm);
        click(base, R.id.layout_address);
        // The area dialog is confirmed with whatever it selects first, and that value is not
        // checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        ((EditText) base.findViewById(R.id.item_height)).setText("170");
        ((EditText) base.findViewById(R.id.item_weight)).setText("62.5");
        click(base, R.id.navigation_txt);
        waitFor(base::isFinishing);
        // The editor's result is passed to the file so the header checks below see the saved
        // values.
        deliverResult(file, base);
        assertEquals("姓名：王小明", header(file, R.id.base_name).getText().toString());
        assertEquals("出生日期：1970-3-8", header(file, R.id.base_birthday).getText().toString());

        header(file, R.id.sick_edit).performClick();
        final PatientPathologyActivity sick = next(file, PatientPathologyActivity.class);
        click(sick, R.id.layout_diagnose);
        // The diagnosis options load from the server, so the dialog is awaited until its list
        // exists and has entries.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.option_list) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.option_list)).getCount() > 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.option_list)).performItemClick(null, 2, 2);
        d.findViewById(R.id.option_confirm).performClick();
        click(sick, R.id.layout_hospital_area);
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        ((EditText) sick.findViewById(R.id.item_hospital)).setText("市第一人民医院");
        click(sick, R.id.navigation_txt);
        waitFor(sick::isFinishing);
        deliverResult(file, sick);
        assertEquals("临床判断：IgA肾病", header(file, R.id.sick_diagnose).getText().toString());

        JsonObject kept = server.store().table("patient_files").first(Store.eq("user_id", me.id));
        assertEquals("王小明", Json.str(kept, "patient_name"));
        assertEquals(1, Json.integer(kept, "gender", 0));
        // Weight is kept as a string, so it is parsed and compared with a small tolerance, and
        // 62.5 must come back without losing its fraction.
        assertEquals(62.5, Double.parseDouble(Json.str(kept, "weight")), 0.001);
        assertEquals("IgA肾病", Json.str(kept, "clinical"));
        assertEquals("市第一人民医院", Json.str(kept, "hospital"));
    }

    /** A height typed as a lone "." is refused with the editor's message, and the editor stays open. */
    @Test
    public void partialHeightIsRefused() throws Exception {
        final PatientFileActivity file = openFile();
        header(file, R.id.base_edit).performClick();
        final PatientBaseActivity base = next(file, PatientBaseActivity.class);
        click(base, R.id.layout_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        click(base, R.id.layout_birthday);
        pickDate(1970, 2, 8, R.id.birth_confirm);
        click(base, R.id.layout_address);
        ShadowDialog.getLatestDialog().findViewById(R.id.address_confirm).performClick();
        ((EditText) base.findViewById(R.id.item_height)).setText(".");
        click(base, R.id.navigation_txt);
        assertEquals("身高不能为空或者为0", ShadowToast.getTextOfLatestToast());
        assertFalse(base.isFinishing());
    }

    /** A camera photo whose upload is refused gives back the add-photo tile it took away. */
    @Test
    public void aFailedPhotoUploadGivesBackTheAddTile() throws Exception {
        final PatientFileActivity file = openFile();
        header(file, R.id.sick_edit).performClick();
        final PatientPathologyActivity sick = next(file, PatientPathologyActivity.class);
        // waitForAnswers lets the editor's own loading finish first, so the grid's only item is
        // the add-photo tile.
        waitForAnswers();
        // An upload token the server does not accept, so the photo's upload is refused.
        MyApplication.getInstance().setUploadToken("stale");
        final GridView photos = (GridView) sick.findViewById(R.id.report_list);
        // Delivers a successful camera result for the photo that takePhoto wrote.
        shadowOf(sick).receiveResult(takePhoto(sick), Activity.RESULT_OK, null);
        waitFor(() -> photos.getAdapter().getCount() == 1);
        // After the refusal the grid again holds one item, and its id of -1 marks it as the
        // add-photo tile rather than an uploaded photo.
        assertEquals(-1, ((PatientPhoto) photos.getAdapter().getItem(0)).getId());
    }

    /** A camera photo still reaches the diagnosis photos when the screen was recreated meanwhile. */
    @Test
    public void aCameraPhotoIsKeptWhenTheScreenIsRecreated() throws Exception {
        final PatientFileActivity file = openFile();
        header(file, R.id.sick_edit).performClick();
        // A controller is needed so the screen can be recreated between starting the camera and
        // receiving its result.
        ActivityController<PatientPathologyActivity> sick = nextController(file, PatientPathologyActivity.class);
        Intent camera = takePhoto(sick.get());
        // The intent comes from the instance that started the camera, while the result is
        // delivered to the recreated instance.
        sick.recreate();
        shadowOf(sick.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Success shows only on the server, as one patient_images row for the user.
        waitFor(() -> server.store().table("patient_images", "image_id").count(Store.eq("user_id", me.id)) == 1);
    }

    @Test
    public void treatmentHistoryIsAddedEditedAndDeleted() throws Exception {
        final PatientFileActivity file = openFile();

        header(file, R.id.undergo_edit).performClick();
        final UndergoEditActivity add = next(file, UndergoEditActivity.class);
        click(add, R.id.layout_cure_time);
        // The date dialog is confirmed unchanged; the test needs a treatment time but not a
        // particular one.
        ShadowDialog.getLatestDialog().findViewById(R.id.birth_confirm).performClick();
        click(add, R.id.layout_address);
        Dialog area = ShadowDialog.getLatestDialog();
        ((Spinner) area.findViewById(R.id.area_province)).setSelection(1); // 天津市, with its one city
        // Idling the main looper lets the spinner's selection take effect, so the city and
        // district lists match the new province before the dialog is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        area.findViewById(R.id.address_confirm).performClick();
        assertEquals("天津市 天津市 和平区", ((TextView) add.findViewById(R.id.item_address)).getText().toString());
        ((EditText) add.findViewById(R.id.item_hospital)).setText("市中心医院");
        click(add, R.id.layout_cure);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.option_list) != null // shown once answered
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.option_list)).getCount() > 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.option_list)).performItemClick(null, 0, 0);
        d.findViewById(R.id.option_confirm).performClick();
        ((EditText) add.findViewById(R.id.item_content)).setText("透析充分");
        click(add, R.id.navigation_txt);
        waitFor(add::isFinishing);
        deliverResult(file, add);
        // Once a treatment exists the header button reads "编辑", and the next tap on it opens the
        // list of treatments instead of the add editor.
        assertEquals("编辑", header(file, R.id.undergo_edit).getText().toString());

        // edit it in the list of treatments
        header(file, R.id.undergo_edit).performClick();
        final PatientUndergoActivity list = next(file, PatientUndergoActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> items(rows).size() == 1);
        rowEdit(rows).performClick();
        final UndergoEditActivity edit = next(list, UndergoEditActivity.class);
        ((EditText) edit.findViewById(R.id.item_content)).setText("透析充分, 血压平稳");
        click(edit, R.id.navigation_txt);
        waitFor(edit::isFinishing);
        deliverResult(list, edit);
        // Editing changed the same row: there is still one treatment, its item kept and its result
        // replaced.
        List<JsonObject> kept = server.store().table("treatments").find(Store.eq("user_id", me.id));
        assertEquals(1, kept.size());
        assertEquals("血液透析", Json.str(kept.get(0), "treatment_item"));
        assertEquals("透析充分, 血压平稳", Json.str(kept.get(0), "treatment_result"));

        // and delete it
        rowEdit(rows).performClick();
        final UndergoEditActivity delete = next(list, UndergoEditActivity.class);
        click(delete, R.id.item_delete);
        // Confirms the delete dialog; the editor then finishes, and its result refreshes the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(delete::isFinishing);
        deliverResult(list, delete);
        assertEquals(0, items(rows).size());
        assertTrue(server.store().table("treatments").find(Store.eq("user_id", me.id)).isEmpty());
    }

    /**
     * Builds row 0 from the adapter each time and gives its edit button, so it works only while
     * the list has at least one row.
     */
    private static View rowEdit(ListView rows) {
        return rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_edit);
    }

    /** Opens the camera from the add-photo tile and writes the photo it would take; gives its intent. */
    private static Intent takePhoto(PatientPathologyActivity sick) throws Exception {
        ((GridView) sick.findViewById(R.id.report_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_from_camera).performClick();
        // The camera is never run. The intent started for it carries the output URI in
        // EXTRA_OUTPUT, and the test writes a 40 by 30 JPEG there as the photo the camera would
        // have saved.
        Intent camera = shadowOf(sick).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera;
    }
}
