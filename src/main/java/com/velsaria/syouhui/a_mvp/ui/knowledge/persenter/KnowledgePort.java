/*
 * Declares the callbacks a knowledge list presenter uses on its view: setup, the first and
 * appended article lists, the load-more outcome, refresh, a missing bundle, and the menu, class
 * and child-flag values.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.persenter;

import com.velsaria.syouhui.bean.KnowledgeArticle;

import java.util.List;

public interface KnowledgePort {


    void initView();

    void setViewBodyData(List<KnowledgeArticle> mKnowledgeArticleDatas);

    void upDataAdapterList(List<KnowledgeArticle> mKnowledgeArticleDatas);

    void loadMoreComplete();

    void loadMoreFail();

    void setMenuId(int menu_id);


    void refreshError();

    void onRefresh();

    void bundleIsNull();

    void setClassId(int class_id);


    void setHasChild(int has_child);
}
