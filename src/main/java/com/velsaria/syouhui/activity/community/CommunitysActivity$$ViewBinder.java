/*
 * Binds the four navigation views of CommunitysActivity to its annotated fields by id, and clears
 * those fields again on unbind.
 */
package com.velsaria.syouhui.activity.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;

public class CommunitysActivity$$ViewBinder<T extends CommunitysActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the id is missing from the
        // layout; castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
        target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
        view = finder.findRequiredView(source, R.id.navigation_my_group, "field 'navigationMyGroup'");
        target.navigationMyGroup = finder.castView(view, R.id.navigation_my_group, "field 'navigationMyGroup'");
        view = finder.findRequiredView(source, R.id.navigation_all_group, "field 'navigationAllGroup'");
        target.navigationAllGroup = finder.castView(view, R.id.navigation_all_group, "field 'navigationAllGroup'");
        view = finder.findRequiredView(source, R.id.navigation_each_more, "field 'navigationEachMore'");
        target.navigationEachMore = finder.castView(view, R.id.navigation_each_more, "field 'navigationEachMore'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field releases the view references when the activity is unbound.
        target.navigationBack = null;
        target.navigationMyGroup = null;
        target.navigationAllGroup = null;
        target.navigationEachMore = null;
    }
}
