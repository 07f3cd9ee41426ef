/*
 * Binds PerviewActivity's four view fields to layout views by id when ButterKnife.bind runs, and
 * clears them again on unbind.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.SampleVideo;

public class PerviewActivity$$ViewBinder<T extends PerviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the id is missing from the source. The quoted text names the field
   * in that error. castView then casts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
    target.navigationMore = finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view = finder.findRequiredView(source, R.id.video, "field 'video'");
    target.video = finder.castView(view, R.id.video, "field 'video'");
  }

  /**
   * Nulls each bound field so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.navigationMore = null;
    target.video = null;
  }
}
