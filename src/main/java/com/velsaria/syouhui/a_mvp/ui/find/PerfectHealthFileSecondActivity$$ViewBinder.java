/*
 * Binds thirteen views of the health-file second screen into the activity's fields, and clears
 * them again. ButterKnife.bind on the activity drives bind. For each field, bind looks up the id
 * in source with findRequiredView, then casts the view to the field's declared type with castView.
 * The quoted field name goes into the error raised when the id is missing or the type does not
 * match. unbind nulls the same thirteen fields. This list has to stay in step with the @Bind
 * fields in the activity.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;

public class PerfectHealthFileSecondActivity$$ViewBinder<T extends PerfectHealthFileSecondActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
        target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
        view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
        target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
        view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
        target.navigationMore = finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
        view = finder.findRequiredView(source, R.id.navigation_layout, "field 'navigationLayout'");
        target.navigationLayout = finder.castView(view, R.id.navigation_layout, "field 'navigationLayout'");
        // itemClinicalDiagnosis is a TextView and itemHospital an EditText, so a layout that swaps
        // those widget types makes castView fail here.
        view = finder.findRequiredView(source, R.id.item_clinical_diagnosis, "field 'itemClinicalDiagnosis'");
        target.itemClinicalDiagnosis = finder.castView(view, R.id.item_clinical_diagnosis, "field 'itemClinicalDiagnosis'");
        view = finder.findRequiredView(source, R.id.clinical_diagnosis_layout, "field 'clinicalDiagnosisLayout'");
        target.clinicalDiagnosisLayout = finder.castView(view, R.id.clinical_diagnosis_layout, "field 'clinicalDiagnosisLayout'");
        view = finder.findRequiredView(source, R.id.item_hospital, "field 'itemHospital'");
        target.itemHospital = finder.castView(view, R.id.item_hospital, "field 'itemHospital'");
        view = finder.findRequiredView(source, R.id.layout_hospital, "field 'layoutHospital'");
        target.layoutHospital = finder.castView(view, R.id.layout_hospital, "field 'layoutHospital'");
        view = finder.findRequiredView(source, R.id.item_complete, "field 'itemComplete'");
        target.itemComplete = finder.castView(view, R.id.item_complete, "field 'itemComplete'");
        view = finder.findRequiredView(source, R.id.error_clinical, "field 'errorClinical'");
        target.errorClinical = finder.castView(view, R.id.error_clinical, "field 'errorClinical'");
        view = finder.findRequiredView(source, R.id.error_hospital, "field 'errorHospital'");
        target.errorHospital = finder.castView(view, R.id.error_hospital, "field 'errorHospital'");
        view = finder.findRequiredView(source, R.id.error_report, "field 'errorReport'");
        target.errorReport = finder.castView(view, R.id.error_report, "field 'errorReport'");
        // mAddPic is bound last. The activity hides or shows it as the image count crosses three.
        view = finder.findRequiredView(source, R.id.add_pic, "field 'mAddPic'");
        target.mAddPic = finder.castView(view, R.id.add_pic, "field 'mAddPic'");
    }

    @Override
    public void unbind(T target) {
        target.navigationBack = null;
        target.navigationTitle = null;
        target.navigationMore = null;
        target.navigationLayout = null;
        target.itemClinicalDiagnosis = null;
        target.clinicalDiagnosisLayout = null;
        target.itemHospital = null;
        target.layoutHospital = null;
        target.itemComplete = null;
        target.errorClinical = null;
        target.errorHospital = null;
        target.errorReport = null;
        target.mAddPic = null;
    }
}
