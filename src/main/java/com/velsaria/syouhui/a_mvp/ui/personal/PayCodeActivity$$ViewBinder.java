/*
 * Connects PayCodeActivity's four view fields to the views in its inflated layout and routes taps
 * on the back button to the activity's onClick(); unbind clears the same fields.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsaria.syouhui.R;

public class PayCodeActivity$$ViewBinder<T extends PayCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id, and its error message
    // names the field and method, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    // DebouncingOnClickListener filters rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.tv_pay_code_number, "field 'tvPayCodeNumber'");
    target.tvPayCodeNumber = finder.castView(view, R.id.tv_pay_code_number, "field 'tvPayCodeNumber'");
    view = finder.findRequiredView(source, R.id.lv_pay_code, "field 'lvPayCode'");
    target.lvPayCode = finder.castView(view, R.id.lv_pay_code, "field 'lvPayCode'");
  }

  /**
   * Nulls every bound field so the activity no longer references its views; any later use of them
   * sees null.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.tvPayCodeNumber = null;
    target.lvPayCode = null;
  }
}
