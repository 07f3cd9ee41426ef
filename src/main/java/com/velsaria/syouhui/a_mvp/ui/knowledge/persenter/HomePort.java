/*
 * Lists the view callbacks that HomePresenter drives. initView runs once from initData.
 * setViewData runs after each home parse and setTabView after each tab parse. refreshError runs
 * when the home request fails, messageAnimation after a successful message request, and
 * setRefreshPostData after refreshPost.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.persenter;

import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bean.TopAritice;

import java.util.List;

public interface HomePort {

    void initView();

    /**
     * icons is only the first page of at most eight icons, and it is null when the response held
     * no icons. fragments holds one page fragment per icon page.
     */
    void setViewData(List<Banner> bannerData, List<TopAritice> mTopAriticeData,
                     List<ShareItem> shareItemData, List<DisCoveredTopFragment> fragments,
                     List<KnowledgeFragment> knowledgeFragments, long server_time, List<Icons> icons, Banner floatBanner);


    void refreshError();

    void messageAnimation();

    /**
     * knowledgeFragments is the same list object that setViewData receives, cleared and refilled
     * in place on every tab parse.
     */
    void setTabView(List<KnowledgeCategory> mKnowledgeCategoryDatas,
                    List<KnowledgeCategory> mKnowledgeSubCategoryDatas, List<KnowledgeFragment> knowledgeFragments);

    void setRefreshPostData(List<ShareItem> shareItemData);

    void showMoreGridView(List<DisCoveredTopFragment> fragments);

    void showSigleGridView(List<Icons> icons);
}
