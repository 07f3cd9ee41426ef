/*
 * Binds the comment screen's views into the nine matching fields of the target activity and routes
 * clicks on three of them to its single onClick handler. unbind clears those same fields. bind has
 * to run before the activity reads any of these fields.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsaria.syouhui.R;

/**
 * The generic bound lets one binder fill the package-visible fields of OrderCommentActivity or any
 * subclass of it.
 */
public class OrderCommentActivity$$ViewBinder<T extends OrderCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the given description when the id is missing from
    // the source, so a layout without this view stops binding right here.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack' and method 'onClick'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    // The debouncing listener drops rapid repeat taps, so a single tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    // The back icon, the publish text and the edit box all share target.onClick, which tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.navigation_txt, "field 'navigationTxt' and method 'onClick'");
    target.navigationTxt = finder.castView(view, R.id.navigation_txt, "field 'navigationTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_comment_name, "field 'mCommentName'");
    target.mCommentName = finder.castView(view, R.id.tv_comment_name, "field 'mCommentName'");
    view = finder.findRequiredView(source, R.id.ratingBar4, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingBar4, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'mScore'");
    target.mScore = finder.castView(view, R.id.tv_score, "field 'mScore'");
    // A click on the edit box also goes to onClick, but that switch has no case for this id, so it
    // has no effect there.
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

  @Override
  public void unbind(T target) {
    // Nulling every bound field keeps the activity from holding these views after unbind; the list
    // must match the fields assigned in bind.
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
