/*
 * Shows a video author's profile page. The activity builds a VideoAuthorDetailPresenter with
 * itself as the VideoAuthorDetailPort and hands it the launching intent's extras. It then fills
 * its views in setView from a VideoAuthorInfo. The BaseActivity hooks split the work: findViews
 * binds every widget, initialization creates the presenter and sets the app bar, and bindEvent
 * wires the back arrow and the avatar. The presenter is read again when the avatar is tapped,
 * because its getVideoAuthorInfo supplies the full-size image URL for the photo viewer.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.VideoAuthorDetailPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.VideoAuthorDetailPresenter;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.VideoAuthorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频主的个人资料
 */

public class VideoAuthorDetailActivity extends BaseActivity implements VideoAuthorDetailPort {

    /**
     * Created in initialization; the avatar click handler dereferences it, so a tap needs
     * initialization to have run first.
     */
    private VideoAuthorDetailPresenter presenter;

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, mIntro;
    private SimpleDraweeView mAvatar;
    private SuperTextView mInfo, mSick, mSex, mBirthday, mArea;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_author_detail);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAvatar = (SimpleDraweeView) findViewById(R.id.video_author_avatar);
        mInfo = (SuperTextView) findViewById(R.id.st_info);
        mIntro = (TextView) findViewById(R.id.tv_intro);
        mSick = (SuperTextView) findViewById(R.id.st_sick);
        mSex = (SuperTextView) findViewById(R.id.st_sex);
        mBirthday = (SuperTextView) findViewById(R.id.st_birthday);
        mArea = (SuperTextView) findViewById(R.id.st_area);
    }

    @Override
    protected void initialization() {
        presenter = new VideoAuthorDetailPresenter(this, this);
        // The extras bundle is passed through unread; picking values out of it is left to the
        // presenter.
        presenter.initView(getIntent().getExtras());
        mAppBarTitle.setText("个人资料");
        // INVISIBLE rather than GONE keeps the more button's space in the layout while hiding it.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap does nothing when there is no avatar URL. Otherwise the viewer gets a
                // one-item list under "images_list" with "Position" 0. It therefore opens on the
                // full avatar, not the avatar_thumb shown on this page.
                if (!TextUtils.isEmpty(presenter.getVideoAuthorInfo().avatar)) {

                    List<String> mlist = new ArrayList<>();
                    mlist.add(presenter.getVideoAuthorInfo().avatar);
                    Intent intent = new Intent(VideoAuthorDetailActivity.this, PhotoReviewStringActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Position", 0);
                    bundle.putStringArrayList("images_list", (ArrayList<String>) (mlist));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    public void setView(VideoAuthorInfo videoInfo) {
        mAvatar.setImageURI(videoInfo.avatar_thumb);
        mInfo.setLeftTopString(videoInfo.username);
        // An empty or null introduce shows the fixed placeholder text instead of a blank area.
        if (TextUtils.isEmpty(videoInfo.introduce))
            mIntro.setText("主人家很懒，什么也没有留下......");
        else
            mIntro.setText(videoInfo.introduce);
        mSick.setRightString(videoInfo.illness);
        // Only gender 1 maps to male; 0, 2 or any other value is shown as female.
        if (videoInfo.gender == 1)
            mSex.setRightString(getString(R.string.male));
        else
            mSex.setRightString(getString(R.string.female));
        mBirthday.setRightString(videoInfo.birthdate);
        mArea.setRightString(videoInfo.address);
    }

    @Override
    public void httpFail(String message) {

    }
}
