/*
 * Connects RefundActivity's six view fields to the views in its layout. Taps on both the back
 * button and the apply-refund button go to the single onClick(View) method, which tells them apart
 * by view id. unbind clears all six fields.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsaria.syouhui.R;

public class RefundActivity$$ViewBinder<T extends RefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing, and the description string names the field
    // and method in its message.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The tapped view is passed on so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.item_price, "field 'itemPrice'");
    target.itemPrice = finder.castView(view, R.id.item_price, "field 'itemPrice'");
    view = finder.findRequiredView(source, R.id.tv_refund_reason, "field 'tvRefundReason'");
    target.tvRefundReason = finder.castView(view, R.id.tv_refund_reason, "field 'tvRefundReason'");
    view = finder.findRequiredView(source, R.id.lv_reason, "field 'lvReason'");
    target.lvReason = finder.castView(view, R.id.lv_reason, "field 'lvReason'");
    view = finder.findRequiredView(source, R.id.tv_apply_refund, "field 'tvApplyRefund' and method 'onClick'");
    target.tvApplyRefund = finder.castView(view, R.id.tv_apply_refund, "field 'tvApplyRefund'");
    // Debouncing filters quick repeat taps on apply; each tap that gets through calls
    // presenter.postReason again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After unbind every bound field is null, so the activity must not touch its views.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.itemPrice = null;
    target.tvRefundReason = null;
    target.lvReason = null;
    target.tvApplyRefund = null;
  }
}
