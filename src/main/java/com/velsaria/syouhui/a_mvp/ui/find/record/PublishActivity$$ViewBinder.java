/*
 * Ties PublishActivity's @Bind fields to views. bind looks up each of ten layout ids in source,
 * casts the view to the field's declared type and stores it on target. unbind sets the same ten
 * fields back to null. The field names and ids here must stay in step with the @Bind annotations
 * in PublishActivity.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;

/**
 * ButterKnife.bind(this) in PublishActivity finds this class by its Target$$ViewBinder name, so
 * renaming or moving either class breaks the lookup.
 */
public class PublishActivity$$ViewBinder<T extends com.velsaria.syouhui.a_mvp.ui.find.record.PublishActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the inflated layout, using the "field '...'"
   * text in its message. castView then fails if the view is not of the field's type, so a layout
   * change that swaps a widget class shows up here at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'navigationTitle'");
    target.navigationTitle = finder.castView(view, R.id.navigation_title, "field 'navigationTitle'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.item_content, "field 'itemContent'");
    target.itemContent = finder.castView(view, R.id.item_content, "field 'itemContent'");
    view = finder.findRequiredView(source, R.id.item_content_count, "field 'itemContentCount'");
    target.itemContentCount = finder.castView(view, R.id.item_content_count, "field 'itemContentCount'");
    view = finder.findRequiredView(source, R.id.share_wx_friend, "field 'shareWxFriend'");
    target.shareWxFriend = finder.castView(view, R.id.share_wx_friend, "field 'shareWxFriend'");
    view = finder.findRequiredView(source, R.id.share_wx_friend_group, "field 'shareWxFriendGroup'");
    target.shareWxFriendGroup = finder.castView(view, R.id.share_wx_friend_group, "field 'shareWxFriendGroup'");
    view = finder.findRequiredView(source, R.id.share_qq, "field 'shareQq'");
    target.shareQq = finder.castView(view, R.id.share_qq, "field 'shareQq'");
    view = finder.findRequiredView(source, R.id.navigation_more, "field 'navigationMore'");
    target.navigationMore = finder.castView(view, R.id.navigation_more, "field 'navigationMore'");
    view = finder.findRequiredView(source, R.id.navigation_btn, "field 'navigationBtn'");
    target.navigationBtn = finder.castView(view, R.id.navigation_btn, "field 'navigationBtn'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds these views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.navigationTitle = null;
    target.ivCover = null;
    target.itemContent = null;
    target.itemContentCount = null;
    target.shareWxFriend = null;
    target.shareWxFriendGroup = null;
    target.shareQq = null;
    target.navigationMore = null;
    target.navigationBtn = null;
  }
}
