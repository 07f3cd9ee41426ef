/*
 * View callbacks a merchant article list screen implements, so its presenter can show the first
 * page, appended pages and failures.
 */
package com.velsaria.syouhui.a_mvp.ui.find.port;

import com.velsaria.syouhui.a_mvp.bean.MerchantArticle;

import java.util.List;

public interface MerchantArticlePort {

    void showToast(String msg);

    void initView(List<MerchantArticle> data);

    void httpFail(String msg);

    void isFallLoadComplete(String msg);

    void loadFail();

    void loadComplete(List<MerchantArticle> data);
}
