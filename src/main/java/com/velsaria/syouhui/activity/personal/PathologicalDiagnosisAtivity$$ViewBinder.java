/*
 * Binds the pathological-diagnosis screen's views to its fields by id through ButterKnife's
 * Finder. bind looks up each required view on the source, casts it to the field's type and stores
 * it on the target, and unbind nulls the same fields. The quoted field names are used only in the
 * messages ButterKnife reports when a view is missing or has the wrong type.
 */
package com.velsaria.syouhui.activity.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;

public class PathologicalDiagnosisAtivity$$ViewBinder<T extends com.velsaria.syouhui.activity.personal.PathologicalDiagnosisAtivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws instead of returning null when the id is absent from source, so
    // every field is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
    target.navigationMore = finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view = finder.findRequiredView(source, R.id.navigation_btn, "field 'navigationBtn'");
    target.navigationBtn = finder.castView(view, R.id.navigation_btn, "field 'navigationBtn'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.rb_one, "field 'rbOne'");
    target.rbOne = finder.castView(view, R.id.rb_one, "field 'rbOne'");
    view = finder.findRequiredView(source, R.id.rb_two, "field 'rbTwo'");
    target.rbTwo = finder.castView(view, R.id.rb_two, "field 'rbTwo'");
    view = finder.findRequiredView(source, R.id.rb_three, "field 'rbThree'");
    target.rbThree = finder.castView(view, R.id.rb_three, "field 'rbThree'");
    view = finder.findRequiredView(source, R.id.rb_four, "field 'rbFour'");
    target.rbFour = finder.castView(view, R.id.rb_four, "field 'rbFour'");
    view = finder.findRequiredView(source, R.id.rb_five, "field 'rbFive'");
    target.rbFive = finder.castView(view, R.id.rb_five, "field 'rbFive'");
    view = finder.findRequiredView(source, R.id.rb_seven, "field 'rbSeven'");
    target.rbSeven = finder.castView(view, R.id.rb_seven, "field 'rbSeven'");
    view = finder.findRequiredView(source, R.id.rb_eight, "field 'rbEight'");
    target.rbEight = finder.castView(view, R.id.rb_eight, "field 'rbEight'");
    view = finder.findRequiredView(source, R.id.rb_nine, "field 'rbNine'");
    target.rbNine = finder.castView(view, R.id.rb_nine, "field 'rbNine'");
    view = finder.findRequiredView(source, R.id.rb_ten, "field 'rbTen'");
    target.rbTen = finder.castView(view, R.id.rb_ten, "field 'rbTen'");
  }

  /**
   * Clears exactly the fields set in bind, so the target holds no view references after unbinding;
   * pfSp and other state are left alone.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.navigationMore = null;
    target.navigationBtn = null;
    target.root = null;
    target.rbOne = null;
    target.rbTwo = null;
    target.rbThree = null;
    target.rbFour = null;
    target.rbFive = null;
    target.rbSeven = null;
    target.rbEight = null;
    target.rbNine = null;
    target.rbTen = null;
  }
}
