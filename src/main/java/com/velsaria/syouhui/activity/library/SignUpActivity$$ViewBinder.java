/*
 * Fills SignUpActivity's view fields from its layout and clears them again. bind looks up each
 * view by resource id through the finder and casts it to the field's type; a missing view fails
 * with the quoted field description. unbind sets the same nine fields to null, so the activity no
 * longer holds references to those views.
 */
package com.velsaria.syouhui.activity.library;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;

public class SignUpActivity$$ViewBinder<T extends com.velsaria.syouhui.activity.library.SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each find is followed straight away by its cast, so
    // each pair always uses the same id and description.
    View view;
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    target.navigationBack = (ImageView) finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = (TextView) finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
    target.navigationMore = (ImageView) finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view = finder.findRequiredView(source, R.id.navigation_each_more, "field 'navigationEachMore'");
    target.navigationEachMore = (ImageView) finder.castView(view, R.id.navigation_each_more, "field 'navigationEachMore'");
    view = finder.findRequiredView(source, R.id.navigation_btn, "field 'navigationBtn'");
    target.navigationBtn = (Button) finder.castView(view, R.id.navigation_btn, "field 'navigationBtn'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = (EditText) finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = (EditText) finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.edit_remark, "field 'editRemark'");
    target.editRemark = (EditText) finder.castView(view, R.id.edit_remark, "field 'editRemark'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    // btnSave is cast to TextView, not Button, because that is the field's declared type. The cast
    // has to match whatever type the activity declares for the field.
    target.btnSave = (TextView) finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  @Override
  public void unbind(T target) {
    // These are the same fields that bind fills. Any field added to bind needs a matching null
    // here, or the activity keeps a reference to that view after unbinding.
    target.navigationBack = null;
    target.navigationTitle = null;
    target.navigationMore = null;
    target.navigationEachMore = null;
    target.navigationBtn = null;
    target.editName = null;
    target.editMobile = null;
    target.editRemark = null;
    target.btnSave = null;
  }
}
