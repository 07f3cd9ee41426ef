/*
 * Displays one picture: the URL in the "pic" intent extra is loaded by Glide into the image view,
 * and tapping the image closes the activity.
 */
package com.velsaria.syouhui.activity.personal.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;

public class PicActivity extends BaseActivity {

    private ImageView mHead;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pic);
    }

    @Override
    protected void findViews() {
        mHead = (ImageView) findViewById(R.id.my_image_view);
    }

    @Override
    protected void initialization() {
        String url = getIntent().getStringExtra("pic");
        // The default library picture is the placeholder while loading and the fallback when the
        // load fails, for example on a null or bad URL; centerCrop scales the image to fill the
        // view and crops the overflow.
        Glide.with(this).load(url).placeholder(R.drawable.default_library_pic)
                .error(R.drawable.default_library_pic).crossFade().centerCrop().into(mHead);
    }

    @Override
    protected void bindEvent() {
        // The whole image acts as the close button.
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
