/*
 * Copies the activity's layout views into its fields and clears them again. bind looks up each id
 * in source through the finder, casts the view to the field's widget type and assigns it on
 * target. The quoted field name goes into the finder's error when an id is missing or has the
 * wrong type, so every one of these views must exist in the layout. unbind nulls the same fields,
 * so bind must run before the target reads any of them, and nothing may read them after unbind.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;

/**
 * Bounding T to the activity lets bind and unbind assign its package-visible fields directly,
 * which works because both classes share a package.
 */
public class PerfectHealthFileActivity$$ViewBinder<T extends com.velsaria.syouhui.a_mvp.ui.find.PerfectHealthFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup; each id is found and then cast before the next
    // id is looked up.
    View view;
    // findRequiredView fails rather than returning null, so a layout that lacks an id stops
    // binding here and the later fields stay unset.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    // castView checks the found view against the field type; a layout that declares a different
    // widget class for this id fails here, with the same field description in the error.
    target.navigationBack = (ImageView) finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = (TextView) finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
    target.navigationMore = (ImageView) finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = (TextView) finder.castView(view, R.id.item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.item_name_layout, "field 'itemNameLayout'");
    target.itemNameLayout = (LinearLayout) finder.castView(view, R.id.item_name_layout, "field 'itemNameLayout'");
    // The two RadioButtons and their RadioGroup are bound separately: the activity reads the
    // buttons' checked state and listens for changes on the group.
    view = finder.findRequiredView(source, R.id.item_male, "field 'itemMale'");
    target.itemMale = (RadioButton) finder.castView(view, R.id.item_male, "field 'itemMale'");
    view = finder.findRequiredView(source, R.id.item_female, "field 'itemFemale'");
    target.itemFemale = (RadioButton) finder.castView(view, R.id.item_female, "field 'itemFemale'");
    view = finder.findRequiredView(source, R.id.item_gender, "field 'itemGender'");
    target.itemGender = (RadioGroup) finder.castView(view, R.id.item_gender, "field 'itemGender'");
    view = finder.findRequiredView(source, R.id.item_birthday, "field 'itemBirthday'");
    target.itemBirthday = (TextView) finder.castView(view, R.id.item_birthday, "field 'itemBirthday'");
    view = finder.findRequiredView(source, R.id.item_birthday_layout, "field 'itemBirthdayLayout'");
    target.itemBirthdayLayout = (LinearLayout) finder.castView(view, R.id.item_birthday_layout, "field 'itemBirthdayLayout'");
    view = finder.findRequiredView(source, R.id.item_address, "field 'itemAddress'");
    target.itemAddress = (TextView) finder.castView(view, R.id.item_address, "field 'itemAddress'");
    view = finder.findRequiredView(source, R.id.item_address_layout, "field 'itemAddressLayout'");
    target.itemAddressLayout = (LinearLayout) finder.castView(view, R.id.item_address_layout, "field 'itemAddressLayout'");
    view = finder.findRequiredView(source, R.id.item_next, "field 'itemNext'");
    target.itemNext = (Button) finder.castView(view, R.id.item_next, "field 'itemNext'");
    // The four error labels are bound last; the activity only toggles their visibility to flag
    // rejected fields.
    view = finder.findRequiredView(source, R.id.error_name, "field 'errorName'");
    target.errorName = (TextView) finder.castView(view, R.id.error_name, "field 'errorName'");
    view = finder.findRequiredView(source, R.id.error_sex, "field 'errorSex'");
    target.errorSex = (TextView) finder.castView(view, R.id.error_sex, "field 'errorSex'");
    view = finder.findRequiredView(source, R.id.error_data, "field 'errorData'");
    target.errorData = (TextView) finder.castView(view, R.id.error_data, "field 'errorData'");
    view = finder.findRequiredView(source, R.id.error_area, "field 'errorArea'");
    target.errorArea = (TextView) finder.castView(view, R.id.error_area, "field 'errorArea'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here. This list must stay in step with bind whenever a
    // binding is added or removed.
    target.navigationBack = null;
    target.navigationTitle = null;
    target.navigationMore = null;
    target.itemName = null;
    target.itemNameLayout = null;
    target.itemMale = null;
    target.itemFemale = null;
    target.itemGender = null;
    target.itemBirthday = null;
    target.itemBirthdayLayout = null;
    target.itemAddress = null;
    target.itemAddressLayout = null;
    target.itemNext = null;
    target.errorName = null;
    target.errorSex = null;
    target.errorData = null;
    target.errorArea = null;
  }
}
