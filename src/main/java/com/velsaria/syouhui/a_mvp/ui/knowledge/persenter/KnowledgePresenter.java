/*
 * Loads a paged list of knowledge articles for the current class and menu selection and pushes
 * each result to the KnowledgePort view. initData must be called first with a non-null bundle,
 * which fills the model and triggers the first page. The first page goes through a cache-aware
 * POST whose response is stored under a "class_id-menu_id" key, while later pages use a plain POST
 * and are appended through upDataAdapterList. All requests read and write the shared model fields
 * currentPage, class_id, menu_id and has_child.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.persenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.cache.CacheUtil;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.CacheCallBack;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.knowledge.model.KnowledgeModel;
import com.velsaria.syouhui.bean.KnowledgeArticle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class KnowledgePresenter {
    private Context context;
    private KnowledgePort port;
    private KnowledgeModel model;

    public KnowledgePresenter(Context context, KnowledgePort port) {
        this.context = context;
        this.port = port;
        model = new KnowledgeModel();
    }

    public void initData(Bundle bundle) {
        if (bundle == null) {
            port.bundleIsNull();
        } else {
            model.initData(bundle, context);
            port.initView();
            getKnowledgeData();
        }
    }

    public void getKnowledgeData() {
        // Resetting to page 1 here means the next loadMoreData asks for page 2.
        model.currentPage = 1;
        String url = "https://203.0.113.10:8693/v9/repository/articleNewList";
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", String.valueOf(model.class_id));
        // menu_id is sent only when the selection has children; with has_child 0 the list is
        // filtered by class_id alone.
        if (model.has_child != 0) {
            params.put("menu_id", String.valueOf(model.menu_id));
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(model.currentPage));
        // The cache key matches the one written in analysisArticleJsonData; for example class_id
        // "5" and menu_id 3 give "5-3", so a stored response for that selection can come back
        // through onCacheResult.
        HttpUtils.cacheVolleyPost(context, url, params, String.format(String.format("%s-%s", model.class_id, model.menu_id)), "KnowledgeFragment", new CacheCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                analysisArticleJsonData(data, true);
            }

            @Override
            public void onJsonError(boolean isHasCache, String errorMsg) {
                // The view is told of the error whether or not cached data exists.
                port.refreshError();
            }

            @Override
            public void onCacheResult(JSONObject data) {
                analysisArticleJsonData(data, false);
            }
        });
    }

    private void analysisArticleJsonData(JSONObject data, boolean isCache) {
        // The first-page result replaces the whole list instead of appending to it.
        model.mKnowledgeArticleDatas = KnowledgeArticle.getList(data.optJSONArray("list"));
        port.setViewBodyData(model.mKnowledgeArticleDatas);
        // The flag is true only for a network response, and an empty list is not written, so an
        // empty reply does not replace stored data.
        if (isCache && model.mKnowledgeArticleDatas.size() != 0) {
            CacheUtil.getInstance().putJsonString("KnowledgeFragment", String.format(String.format("%s-%s", model.class_id, model.menu_id)), data.toString(), CacheUtil.DEFAULT_TIME);
        }
    }

    /**
     * These setters only change the selection and do not fetch anything, so getKnowledgeData must
     * be called afterwards to load it.
     */
    public void setClassId(int classId) {
        model.currentPage = 1;
        model.class_id = String.valueOf(classId);
    }

    public void setMenuId(int menuId) {
        model.currentPage = 1;
        model.menu_id = menuId;
    }

    public void setHasChild(int has_child) {
        model.has_child = has_child;
    }

    public void loadMoreData() {
        // The page is advanced before the request, and requestedPage remembers which page this
        // call asked for.
        model.currentPage++;
        final int requestedPage = model.currentPage;
        String url = "https://203.0.113.10:8693/v9/repository/articleNewList";
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", String.valueOf(model.class_id));
        if (model.has_child != 0) {
            params.put("menu_id", String.valueOf(model.menu_id));
        }
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(model.currentPage));
        HttpUtils.volleyPost(context, url, params, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                List<KnowledgeArticle> list = KnowledgeArticle.getList(data.optJSONArray("list"));
                if (list.size() != 0) {
                    port.upDataAdapterList(list);
                }
                // A short page ends paging; for example, with loadCount 10 a reply of 7 items, or
                // of none, marks loading as complete.
                if (list.size() < model.loadCount) {
                    port.loadMoreComplete();
                }
            }

            @Override
            public void onJsonError(String errorMsg) {
                // The page counter is rolled back only if nothing moved it meanwhile; for example,
                // if a failed page 2 arrives after getKnowledgeData reset the counter to 1, the 1
                // is left as it is.
                if (model.currentPage == requestedPage) model.currentPage--;
                port.loadMoreFail();
            }
        });
    }
}
