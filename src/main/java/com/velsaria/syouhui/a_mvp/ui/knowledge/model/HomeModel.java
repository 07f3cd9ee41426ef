/*
 * Holds the home screen's state in public fields: banners, the floating ad, icon pages, headlines,
 * posts, server time, knowledge categories, and the fragment lists built from them. HomePresenter
 * creates one instance and calls initData to allocate the collections. It then reassigns or
 * refills these fields as cached or network responses are parsed. moduleType and FragmentPosition
 * are written through presenter setters.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.model;

import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bean.TopAritice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment - HomeFragment的Model
 */
public class HomeModel {
    //banner数据集合
    public List<Banner> mBannerData;
    //浮动广告数据
    public Banner mFloatBannerData;
    //Icons集合，按页分组
    public HashMap<Integer, List<Icons>> iconMap;

    //头条数据集合
    public List<TopAritice> mTopAriticeData;

    //帖子数据
    public List<ShareItem> mShareItemData;
    //时间戳
    public long server_time;

    //发帖列表接口需要的参数
    public String moduleType;
    //科请类别列表数据
    public List<KnowledgeCategory> mKnowledgeCategoryDatas;
    //科请子类别数据
    public List<KnowledgeCategory> mKnowledgeSubCategoryDatas;
    //发现页ICON展示的页面集合
    public List<DisCoveredTopFragment> fragments;
    //科请页的Fragment
    public List<KnowledgeFragment> knowledgeFragments;

    //科请切换的副标位置
    public int FragmentPosition;

    /**
     * Must run before any response is parsed, because the parsers call clear() on iconMap,
     * fragments and knowledgeFragments. moduleType, server_time and FragmentPosition keep their
     * defaults here: null, 0 and 0.
     */
    public void initData() {
        //banner数据集合
        mBannerData = new ArrayList<>();

        //浮动广告数据
        mFloatBannerData = new Banner();

        iconMap = new HashMap<>();
        //头条数据集合
        mTopAriticeData = new ArrayList<>();

        mShareItemData = new ArrayList<>();
        //发现页ICON展示的页面集合
        fragments = new ArrayList<>();
        //科请页的Fragment
        knowledgeFragments = new ArrayList<>();

        mKnowledgeCategoryDatas = new ArrayList<>();

        mKnowledgeSubCategoryDatas = new ArrayList<>();

    }

}
