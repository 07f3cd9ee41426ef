/*
 * Looks up each view that ActionInfoActivity declares with @Bind and stores it in the matching
 * field, then clears those same fields again. ButterKnife.bind in the activity reaches bind, which
 * makes one pass over the layout and pairs each resource id with one field, in the order the
 * activity declares them. unbind sets every one of those fields back to null. The two methods must
 * stay in step: a field added to bind but not to unbind keeps its view referenced after unbinding.
 */
package com.velsaria.syouhui.activity.library;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsaria.syouhui.R;
import com.studio.jframework.widget.CircleImageView;

/**
 * This works only because the binder sits in the same package as the activity and the bound fields
 * are package-private. Making any of them private would stop this class from compiling. The type
 * bound lets the same binder fill ActionInfoActivity or a subclass of it.
 */
public class ActionInfoActivity$$ViewBinder<T extends com.velsaria.syouhui.activity.library.ActionInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails
   * binding at once, with an error that quotes the description string such as "field 'll2'".
   * Without this, the field would be left null and fail later. castView then converts the found
   * View to the field's declared type. A view of another type under the same id, for example a
   * TextView under R.id.iv_pic, fails at that point with the same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup; only the typed field on target keeps the
    // reference.
    view = finder.findRequiredView(source, R.id.navigation_back, "field 'navigationBack'");
    target.navigationBack = finder.castView(view, R.id.navigation_back, "field 'navigationBack'");
    view = finder.findRequiredView(source, R.id.iv_font_add, "field 'ivFontAdd'");
    target.ivFontAdd = finder.castView(view, R.id.iv_font_add, "field 'ivFontAdd'");
    view = finder.findRequiredView(source, R.id.iv_font_sub, "field 'ivFontSub'");
    target.ivFontSub = finder.castView(view, R.id.iv_font_sub, "field 'ivFontSub'");
    view = finder.findRequiredView(source, R.id.navigation_more_colletion, "field 'navigationMoreColletion'");
    target.navigationMoreColletion = finder.castView(view, R.id.navigation_more_colletion, "field 'navigationMoreColletion'");
    view = finder.findRequiredView(source, R.id.navigation_more_share, "field 'navigationMoreShare'");
    target.navigationMoreShare = finder.castView(view, R.id.navigation_more_share, "field 'navigationMoreShare'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'mArticleTitle'");
    target.mArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'mArticleTitle'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'mPic'");
    target.mPic = finder.castView(view, R.id.iv_pic, "field 'mPic'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.tv_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.tv_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mType'");
    target.mType = finder.castView(view, R.id.tv_type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.webview_progress, "field 'webviewProgress'");
    target.webviewProgress = finder.castView(view, R.id.webview_progress, "field 'webviewProgress'");
    view = finder.findRequiredView(source, R.id.web_content, "field 'webContent'");
    target.webContent = finder.castView(view, R.id.web_content, "field 'webContent'");
    view = finder.findRequiredView(source, R.id.tv_organizers, "field 'mOrganizers'");
    target.mOrganizers = finder.castView(view, R.id.tv_organizers, "field 'mOrganizers'");
    view = finder.findRequiredView(source, R.id.tv_sign_up_count, "field 'mSignUpCount'");
    target.mSignUpCount = finder.castView(view, R.id.tv_sign_up_count, "field 'mSignUpCount'");
    view = finder.findRequiredView(source, R.id.status_like, "field 'mStatusLike'");
    target.mStatusLike = finder.castView(view, R.id.status_like, "field 'mStatusLike'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'mLike'");
    target.mLike = finder.castView(view, R.id.tv_like, "field 'mLike'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'mCommentCount'");
    target.mCommentCount = finder.castView(view, R.id.tv_comment_count, "field 'mCommentCount'");
    view = finder.findRequiredView(source, R.id.rl_sign_up, "field 'mSignUp'");
    target.mSignUp = finder.castView(view, R.id.rl_sign_up, "field 'mSignUp'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.rl_comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp'");
    target.tvSignUp = finder.castView(view, R.id.tv_sign_up, "field 'tvSignUp'");
    // The four avatar slots are CircleImageView fields; the activity fills them from the sign-up
    // list and switches their visibility per list size.
    view = finder.findRequiredView(source, R.id.img_one, "field 'imgOne'");
    target.imgOne = finder.castView(view, R.id.img_one, "field 'imgOne'");
    view = finder.findRequiredView(source, R.id.img_two, "field 'imgTwo'");
    target.imgTwo = finder.castView(view, R.id.img_two, "field 'imgTwo'");
    view = finder.findRequiredView(source, R.id.img_three, "field 'imgThree'");
    target.imgThree = finder.castView(view, R.id.img_three, "field 'imgThree'");
    view = finder.findRequiredView(source, R.id.img_four, "field 'imgFour'");
    target.imgFour = finder.castView(view, R.id.img_four, "field 'imgFour'");
    view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
    target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
  }

  /**
   * Clears each field that bind assigned, so the activity no longer references its views after
   * unbinding. Any code that reads one of these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.navigationBack = null;
    target.ivFontAdd = null;
    target.ivFontSub = null;
    target.navigationMoreColletion = null;
    target.navigationMoreShare = null;
    target.mArticleTitle = null;
    target.mPic = null;
    target.mAddress = null;
    target.mDate = null;
    target.mType = null;
    target.webviewProgress = null;
    target.webContent = null;
    target.mOrganizers = null;
    target.mSignUpCount = null;
    target.mStatusLike = null;
    target.mLike = null;
    target.mCommentCount = null;
    target.mSignUp = null;
    target.mComment = null;
    target.tvSignUp = null;
    target.imgOne = null;
    target.imgTwo = null;
    target.imgThree = null;
    target.imgFour = null;
    target.ll2 = null;
  }
}
