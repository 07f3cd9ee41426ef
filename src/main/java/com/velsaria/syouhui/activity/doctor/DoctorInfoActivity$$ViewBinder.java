/*
 * Looks up each view that DoctorInfoActivity declares with @Bind and stores it in the matching
 * field, then clears all of them again on unbind. For each field, bind does two steps:
 * findRequiredView finds the view by id in the source, and castView converts it to the field's
 * declared type. The fifteen fields set in bind are the same fifteen nulled in unbind, so adding a
 * field means changing both methods.
 */
package com.velsaria.syouhui.activity.doctor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.ExpandableTextView;
import com.velsaria.syouhui.widget.XCRoundRectImageView;

public class DoctorInfoActivity$$ViewBinder<T extends com.velsaria.syouhui.activity.doctor.DoctorInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If the layout lacks one of these ids, findRequiredView fails with a
   * message built from the quoted field name instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view from findRequiredView to castView.
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.professional_title, "field 'professionalTitle'");
    target.professionalTitle = finder.castView(view, R.id.professional_title, "field 'professionalTitle'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'tvHospital'");
    target.tvHospital = finder.castView(view, R.id.tv_hospital, "field 'tvHospital'");
    view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount'");
    target.tvFansCount = finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
    view = finder.findRequiredView(source, R.id.tv_service_count, "field 'tvServiceCount'");
    target.tvServiceCount = finder.castView(view, R.id.tv_service_count, "field 'tvServiceCount'");
    view = finder.findRequiredView(source, R.id.item_avatar, "field 'itemAvatar'");
    target.itemAvatar = finder.castView(view, R.id.item_avatar, "field 'itemAvatar'");
    view = finder.findRequiredView(source, R.id.tv_statement, "field 'tvStatement'");
    target.tvStatement = finder.castView(view, R.id.tv_statement, "field 'tvStatement'");
    view = finder.findRequiredView(source, R.id.tv_ask, "field 'tvAsk'");
    target.tvAsk = finder.castView(view, R.id.tv_ask, "field 'tvAsk'");
    view = finder.findRequiredView(source, R.id.tv_apply_private_doctor, "field 'tvApplyPrivateDoctor'");
    target.tvApplyPrivateDoctor = finder.castView(view, R.id.tv_apply_private_doctor, "field 'tvApplyPrivateDoctor'");
    view = finder.findRequiredView(source, R.id.fl, "field 'fl'");
    target.fl = finder.castView(view, R.id.fl, "field 'fl'");
    view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
    // The field v1 is declared as a plain View, so the found view is assigned directly with no
    // castView step.
    target.v1 = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.expandable_text, "field 'expandableText'");
    target.expandableText = finder.castView(view, R.id.expandable_text, "field 'expandableText'");
    view = finder.findRequiredView(source, R.id.expand_collapse, "field 'expandCollapse'");
    target.expandCollapse = finder.castView(view, R.id.expand_collapse, "field 'expandCollapse'");
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
    target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
  }

  /**
   * Drops every view reference that bind gave the target, so the target no longer holds views of
   * its layout; after this call the fields are null and must not be touched.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.professionalTitle = null;
    target.tvHospital = null;
    target.tvFansCount = null;
    target.tvServiceCount = null;
    target.itemAvatar = null;
    target.tvStatement = null;
    target.tvAsk = null;
    target.tvApplyPrivateDoctor = null;
    target.fl = null;
    target.v1 = null;
    target.title = null;
    target.expandableText = null;
    target.expandCollapse = null;
    target.expandTextView = null;
  }
}
