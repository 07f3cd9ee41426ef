/*
 * Hosts one LibrarySubCategoryFragment under a title bar, taking the title and category id from
 * the Menu parcelable passed in the intent. showPage builds the fragment with its id and flag
 * arguments and adds it to the container, and doMoreInOnCreate then marks it visible. Subclasses
 * reuse the screen by overriding initialization with their own showPage call.
 */
package com.velsaria.syouhui.activity.community;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.library.LibrarySubCategoryFragment;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Menu;

/**
 * 知识库某一分类的文章: KnowledgeLibActivity传入的分类(Menu), 页面为LibrarySubCategoryFragment(flag 1: 文章)
 */
public class ArticleActivity extends BaseActivity {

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
        // Requires intent extras that carry a "Menu" parcelable; flag 1 selects articles.
        Menu menu = getIntent().getExtras().getParcelable("Menu");
        showPage(menu.getMenuName(), menu.getMenuId(), 1);
    }

    /**
     * 标题和唯一的一页LibrarySubCategoryFragment(id: 分类, flag 1: 文章 2: 药品), 药品库(MedicineLibraryActivity)也用它
     */
    protected void showPage(String title, int id, int flag) {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("flag", flag);
        mPage = new LibrarySubCategoryFragment();
        mPage.setArguments(args);
        // Uses add, so each call stacks another fragment in the container; call showPage once per
        // instance.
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

    /**
     * Relies on mPage having been created by showPage during initialization; an override of
     * initialization that skips showPage leaves mPage null here.
     */
    @Override
    protected void doMoreInOnCreate() {
        //唯一的一页: 直接可见, 开始加载
        mPage.setUserVisibleHint(true);
    }
}
