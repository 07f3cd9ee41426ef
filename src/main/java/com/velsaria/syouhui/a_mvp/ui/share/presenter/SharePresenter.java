/*
 * Loads the share screen's banners and tabs and builds one ShareTabFragment per tab. initData
 * resets the model, sets up the view by login state and starts getShareList. getShareList makes a
 * cached POST that can answer from cache and from the network, and each answer rebuilds the
 * fragment list through analysisJsonData. The model's fragment list is handed to the view, and the
 * refresh and update methods pass events on to those fragments.
 */
package com.velsaria.syouhui.a_mvp.ui.share.presenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.cache.CacheUtil;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.CacheCallBack;
import com.velsaria.syouhui.a_mvp.ui.share.ShareTabFragment;
import com.velsaria.syouhui.a_mvp.ui.share.model.ShareModel;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.ShareTab;

import java.util.HashMap;

import org.json.JSONObject;

public class SharePresenter {

    private Context context;
    private SharePort port;
    private ShareModel model;

    public SharePresenter(Context context, SharePort port) {
        this.context = context;
        this.port = port;
        model = new ShareModel();
    }

    public void initData() {
        model.initData();
        port.initView(MyApplication.getInstance().getIsLogin());
        getShareList();
    }

    public void getShareList() {
        // isLoading drops calls while a request is pending; the success and cache callbacks clear
        // it, as does an error with no cache.
        if (!model.isLoading) {
            model.isLoading = true;
            String url = "https://203.0.113.10:8693/v9/application/getAdverListWithPostTab";
            HashMap<String, String> map = new HashMap<>();
            map.put("sign", "API_SIGN_PLACEHOLDER");
            map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            map.put("sess_id", MyApplication.getInstance().getSeesId());

            // These two keys are the ones analysisJsonData uses when it saves a network response
            // to CacheUtil.
            HttpUtils.cacheVolleyPost(context, url, map, "share_tag", "ShareFragment", new CacheCallBack() {
                @Override
                public void onJsonSuccess(JSONObject jsonObject) {
                    model.isLoading = false;
                    analysisJsonData(jsonObject, true);
                }

                @Override
                public void onJsonError(boolean isHasCache, String msg) {
                    // With cached data already shown, only a toast appears; without it the view is
                    // told that the request failed.
                    if (isHasCache) {
                        port.showToast(msg);
                    } else {
                        model.isLoading = false;
                        port.httpFail();
                    }
                }

                @Override
                public void onCacheResult(JSONObject jsonObject) {
                    model.isLoading = false;
                    analysisJsonData(jsonObject, false);
                }
            });
        }
    }

    //解析json
    private void analysisJsonData(JSONObject jsonObject, boolean isCache) {
        // Tabs and banners are replaced, and fragments are rebuilt after the same list is cleared
        // in place, so the reference the view holds stays current.
        model.shareTabs = ShareTab.getList(jsonObject.optJSONArray("tab"));
        model.banners = Banner.getList(jsonObject.optJSONArray("adver_list"));
        model.fragments.clear();
        for (int i = 0; i < model.shareTabs.size(); i++) {
            ShareTabFragment fragment = ShareTabFragment.newInstance();
            ShareTab shareTab = model.shareTabs.get(i);
            // These keys match the ones ShareTabModel.initData reads.
            Bundle bundle = new Bundle();
            bundle.putInt("group_id", shareTab.groupId);
            bundle.putInt("tab_type", shareTab.tabType);
            bundle.putString("tab_name", shareTab.groupName);
            bundle.putInt("group_type", shareTab.groupType);
            fragment.setArguments(bundle);
            model.fragments.add(fragment);
        }
        port.setViewData(model.banners, model.fragments, model.shareTabs);
        // isCache is true only on the network callback, so cached replays are not written back to
        // the cache.
        if (isCache) {
            CacheUtil.getInstance().putJsonString("ShareFragment", "share_tag", jsonObject.toString(), CacheUtil.DEFAULT_TIME);
        }
    }

    //更新fragmentItem
    public void fragmentItemUpData(Bundle bundle) {
        for (int i = 0; i < model.fragments.size(); i++) {
            model.fragments.get(i).onRefreshItem(bundle);
        }
    }

    //更新fragment分享次数
    public void fragmentShareRefresh(Bundle bundle) {
        for (int i = 0; i < model.fragments.size(); i++) {
            model.fragments.get(i).onShareBack(bundle);
        }
    }


    //刷新
    public void fragmentRefresh() {
        // Does nothing before tabs have loaded; otherwise only the first tab refreshes.
        if (model.fragments == null || model.fragments.size() == 0) {
            return;
        }
        model.fragments.get(0).onRefresh();
    }

    /**
     * position must be an index into the current fragment list.
     */
    public ShareTabFragment getFragment(int position) {
        return model.fragments.get(position);
    }

}
