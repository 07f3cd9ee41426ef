/*
 * Holds the state of one knowledge article list: the category id, the current page, the child-tag
 * flag, loading flags, the article list and the category lists. menu_id starts at 99 and loadCount
 * at 10 items per request. initData reads the "class_id" string, the same key HomePresenter puts
 * into each KnowledgeFragment's arguments. It dereferences the bundle, so a null bundle throws.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.model;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.bean.KnowledgeCategory;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeModel {
    //数据的分类id
    public String class_id;
    //当前页
    public int currentPage;
    //是否显示二级标签
    public int has_child;
    //科请集合数据
    public List<KnowledgeArticle> mKnowledgeArticleDatas;
    // 标示是否正在加载
    public boolean isLoading = false;
    private boolean isLoadMore = false;

    //科请类别列表数据
    public List<KnowledgeCategory> mKnowledgeCategoryDatas;
    //科请子类别数据
    public List<KnowledgeCategory> mKnowledgeSubCategoryDatas;
    //标示小标的id
    public int menu_id = 99;
    //每次请求数据的条数
    public int loadCount = 10;


    //初始化Model中的数据
    public void initData(Bundle bundle, Context context) {
        //数据的分类id
        class_id = bundle.getString("class_id");
        //科请类别列表数据
        mKnowledgeCategoryDatas = new ArrayList<>();

        //科请集合数据
        mKnowledgeArticleDatas = new ArrayList<>();

        //科请子类别数据
        mKnowledgeSubCategoryDatas = new ArrayList<>();

    }
}
