/*
 * Loads one share tab's paged post list and applies like, comment and share-count updates to it.
 * initData reads the tab from fragment arguments and starts a refresh. getListData then either
 * refreshes page 1 through a cached POST or fetches the next page with a plain POST. Refresh
 * results replace the adapter list and record the server's mtime, which later load-more requests
 * send as the timestamp. The update methods change the view's own item list in place and redraw
 * one row.
 */
package com.velsaria.syouhui.a_mvp.ui.share.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.cache.CacheUtil;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.CacheCallBack;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.share.model.ShareTabModel;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.tool.AuthLogin;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ShareTabPresenter {

    private Context context;
    private ShareTabPort port;
    private ShareTabModel model;

    public ShareTabPresenter(Context context, ShareTabPort port) {
        this.context = context;
        this.port = port;
        model = new ShareTabModel();
    }

    //初始化数据
    public void initData(Bundle bundle) {
        if (bundle == null) {
            port.bundleIsNull();
        } else {
            model.initData(bundle, context);
            port.initView(model.tabName, model.loadCount);
            getListData(true);
        }
    }

    //请求数据
    public void getListData(final boolean isRefresh) {
        // The page moves before the request, and a failed load-more steps it back; after pages 1
        // and 2, a failure leaves currentPage at 2, so the next attempt asks for 3 again.
        if (isRefresh) {
            model.currentPage = 1;
        } else {
            model.currentPage++;
        }
        String url = "https://203.0.113.10:8693/v9/group/getHomeStatusList";
        HashMap<String, String> map = new HashMap<>();
        map.put("sign", "API_SIGN_PLACEHOLDER");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("group_id", String.valueOf(model.groupId));
        map.put("tab_type", String.valueOf(model.tabType));
        map.put("page", String.valueOf(model.currentPage));
        map.put("nums", String.valueOf(model.loadCount));
        // A refresh sends timestamp 0; load-more sends the mtime saved by the last refresh, which
        // paging leaves unchanged.
        if (isRefresh) {
            map.put("timestamp", "0");
        } else {
            map.put("timestamp", String.valueOf(model.currentHttpTime));
        }
        // Only logged-out users send the stored illness id.
        if (!AuthLogin.getInstance().isLogin()) {
            map.put("illness_id", model.getSickId());
        }

        if (isRefresh) {
            // The cache key joins group id and tab type with a dash, for example 12-3. refreshData
            // saves under the same key, so each tab keeps its own cached page.
            HttpUtils.cacheVolleyPost(context, url, map, String.format("%s-%s", model.groupId, model.tabType), "ShareTabFragment", new CacheCallBack() {
                @Override
                public void onJsonSuccess(JSONObject jsonObject) {
                    refreshData(jsonObject, true);
                }

                @Override
                public void onJsonError(boolean isHasCache, String msg) {
                    // Any error ends the refresh, whether or not cached data was shown.
                    port.refreshFail();
                }

                @Override
                public void onCacheResult(JSONObject jsonObject) {
                    refreshData(jsonObject, false);
                }
            });
        } else {
            HttpUtils.volleyPost(context, url, map, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject jsonObject) {
                    loadMoreData(jsonObject);
                }

                @Override
                public void onJsonError(String msg) {
                    // Undo the increment so the failed page is requested again.
                    model.currentPage--;
                    port.loadMoreFail();
                }
            });
        }
    }

    private void refreshData(JSONObject jsonObject, boolean isCache) {
        // Both the cached replay and the network result land here, and each replaces the whole
        // adapter list.
        List<ShareItem> shareItems = ShareItem.getList(jsonObject.optJSONArray("list"), model.groupId, model.tabType);
        model.currentHttpTime = jsonObject.optLong("mtime");
        long serviceTime = jsonObject.optLong("server_time");
        port.upDataAdapterList(true, shareItems, serviceTime);
        // Fewer items than a full page means there are no more pages: with loadCount 10, a page of
        // 7 ends load-more.
        if (shareItems.size() < model.loadCount) {
            port.loadMoreComplete();
        }
        // Only a non-empty network response is saved, so an empty reply is not written to the
        // cache.
        if (isCache && shareItems.size() != 0) {
            CacheUtil.getInstance().putJsonString("ShareTabFragment", String.format("%s-%s", model.groupId, model.tabType), jsonObject.toString(), CacheUtil.DEFAULT_TIME);
        }
    }

    //加载更多
    private void loadMoreData(JSONObject jsonObject) {
        List<ShareItem> shareItems = ShareItem.getList(jsonObject.optJSONArray("list"), model.groupId, model.tabType);
        // An empty page appends nothing, but the size check below still marks the end of data.
        if (shareItems.size() != 0) {
            long serviceTime = jsonObject.optLong("server_time");
            port.upDataAdapterList(false, shareItems, serviceTime);
        }
        if (shareItems.size() < model.loadCount) {
            port.loadMoreComplete();
        }
    }

    /**
     * shareItems is the view's list and is changed in place before the row is redrawn. The bundle
     * applies only when its tab_name equals this tab's name, and its position indexes that list.
     */
    public void upDataItem(Bundle bundle, List<ShareItem> shareItems) {
        if (bundle != null) {
            String tabName = bundle.getString("tab_name");
            Timber.d(tabName);
            if (!TextUtils.isEmpty(tabName) && tabName.equals(model.tabName)) {
                int position = bundle.getInt("position");
                shareItems.get(position).isStar = bundle.getInt("is_star");
                shareItems.get(position).isDespise = bundle.getInt("is_despise");
                shareItems.get(position).starCount = bundle.getInt("star_count");
                shareItems.get(position).despiseCount = bundle.getInt("despise_count");
                shareItems.get(position).isCuddle = bundle.getInt("is_cuddle");
                shareItems.get(position).cuddleCount = bundle.getInt("cuddle_count");
                shareItems.get(position).commentCount = bundle.getInt("comment_count");
                port.upDataAdapterItem(position);
            }
        }
    }

    public void upDataShare(Bundle bundle, List<ShareItem> shareItems) {
        if (bundle != null) {
            String tabName = bundle.getString("tab_name");
            if (!TextUtils.isEmpty(tabName) && tabName.equals(model.tabName)) {
                int position = bundle.getInt("position");
                // Only the share count changes, by one for each matching bundle.
                shareItems.get(position).shareCount++;
                port.upDataAdapterItem(position);
            }
        }
    }

}
