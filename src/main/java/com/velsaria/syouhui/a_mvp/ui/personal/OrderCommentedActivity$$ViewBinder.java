/*
 * Binds the activity's views by resource id into its package-visible fields and wires their click
 * handling, then clears those fields on unbind. bind looks up each required view in the source,
 * casts it to the field's declared type and assigns it to the target. The back button and the
 * comment box both forward debounced clicks to the target's onClick. unbind nulls the same nine
 * fields so the activity stops holding those views.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;

public class OrderCommentedActivity$$ViewBinder<T extends OrderCommentedActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The one local is reused for every lookup and holds each found view only long enough to
        // cast it and, for clickable views, attach a listener.
        View view;
        // findRequiredView fails with this description if the id is absent from the source, so
        // every id listed here must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
        target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
        // The debouncing listener suppresses rapid repeat clicks before handing the clicked view
        // to the target's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
        target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
        view = finder.findRequiredView(source, R.id.navigation_txt, "field 'navigationTxt'");
        target.navigationTxt = finder.castView(view, R.id.navigation_txt, "field 'navigationTxt'");
        view = finder.findRequiredView(source, R.id.tv_comment_name, "field 'mCommentName'");
        target.mCommentName = finder.castView(view, R.id.tv_comment_name, "field 'mCommentName'");
        view = finder.findRequiredView(source, R.id.ratingBar4, "field 'mRatingBar'");
        target.mRatingBar = finder.castView(view, R.id.ratingBar4, "field 'mRatingBar'");
        view = finder.findRequiredView(source, R.id.tv_score, "field 'mScore'");
        target.mScore = finder.castView(view, R.id.tv_score, "field 'mScore'");
        // The comment box is bound both as a field and as a click source, so its clicks also reach
        // onClick.
        view = finder.findRequiredView(source, R.id.edit_content, "field 'editContent' and method 'onClick'");
        target.editContent = finder.castView(view, R.id.edit_content, "field 'editContent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.ll, "field 'mll'");
        target.mll = finder.castView(view, R.id.ll, "field 'mll'");
    }

    /**
     * Clears every field assigned in bind; the listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.navigationBack = null;
        target.navigationTitle = null;
        target.navigationTxt = null;
        target.mCommentName = null;
        target.mRatingBar = null;
        target.mScore = null;
        target.editContent = null;
        target.mRecyclerView = null;
        target.mll = null;
    }
}
