/*
 * Looks up each view the voucher screen needs in the source by its id, casts it and stores it in
 * the matching activity field. It also attaches click listeners that send four of those views
 * (back, more, intro and the empty-state button) to the activity's single onClick. The unbind
 * method nulls the same fields again. Bind must therefore run before the activity touches any
 * bound field, and unbind ends the activity's hold on those views.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsaria.syouhui.R;

public class MyVouchersActivity$$ViewBinder<T extends MyVouchersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout has no view with the id, so a
    // layout missing any of these ids stops binding.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // calls onClick once; onClick tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore' and method 'onClick'");
    target.navigationMore = finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_image, "field 'emptyImage'");
    target.emptyImage = finder.castView(view, R.id.empty_image, "field 'emptyImage'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
    view = finder.findRequiredView(source, R.id.empty_btn, "field 'emptyBtn' and method 'onClick'");
    target.emptyBtn = finder.castView(view, R.id.empty_btn, "field 'emptyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab_layout, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'mIntro' and method 'onClick'");
    target.mIntro = finder.castView(view, R.id.tv_intro, "field 'mIntro'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The field is typed as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.navigationMore = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyImage = null;
    target.emptyText = null;
    target.emptyBtn = null;
    target.mTab = null;
    target.mIntro = null;
    target.emptyView = null;
  }
}
