/*
 * Opens the article screen as the medicine library, with flag 2, category id 0 and a fixed title.
 */
package com.velsaria.syouhui.activity.library;

import com.velsaria.syouhui.activity.community.ArticleActivity;

/**
 * 药品库: 页面为LibrarySubCategoryFragment(flag 2: 药品), 不分类(id 0); 其余同分类文章页ArticleActivity
 */
public class MedicineLibraryActivity extends ArticleActivity {

    @Override
    protected void initialization() {
        showPage("药品库", 0, 2);
    }
}
