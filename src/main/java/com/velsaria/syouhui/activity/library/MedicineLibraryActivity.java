package com.velsaria.syouhui.activity.library;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;

/**
 * 药品库: 页面为LibrarySubCategoryFragment(flag 2: 药品), 不分类(id 0)
 */
public class MedicineLibraryActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LibrarySubCategoryFragment mPage;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_library_page);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("药品库");
        Bundle args = new Bundle();
        args.putInt("id", 0);
        args.putInt("flag", 2);
        mPage = new LibrarySubCategoryFragment();
        mPage.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.library_page, mPage).commit();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mPage.setUserVisibleHint(true);
    }
}
