/*
 * Drives the home screen. initData allocates the HomeModel, lets the view set itself up, then
 * starts the home and tab requests, plus the message request when a user is logged in. The home
 * and tab requests use a cached POST with separate hooks for a cached result and a fresh result.
 * Both hooks feed the same parser, so a parse can run twice and each run replaces the model
 * fields. Parsing splits icons into pages of eight, builds one discovery fragment per page and one
 * knowledge fragment per category, then hands the results to HomePort.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.persenter;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.HttpUtils;
import com.velsaria.syouhui.a_mvp.network.callback.CacheCallBack;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.model.FloatAdModel;
import com.velsaria.syouhui.a_mvp.ui.knowledge.model.HomeModel;
import com.velsaria.syouhui.bean.Banner;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bean.TopAritice;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import timber.log.Timber;

public class HomePresenter {
    private Context context;
    private HomePort port;
    private HomeModel model;
    /**
     * Supplies the illness id sent with the tab request.
     */
    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    private FloatAdModel floatAdModel;

    /**
     * The model's collections stay null until initData runs. Starting a request before that would
     * fail inside the parsers.
     */
    public HomePresenter(Context context, HomePort port) {
        this.context = context;
        this.port = port;
        model = new HomeModel();
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(context);
    }

    /**
     * The model must be initialised before any request starts, because the response parsers clear
     * its lists.
     */
    public void initData() {
        model.initData();
        port.initView();
        getHomeInfo();
        getTabInfo();
        if (AuthLogin.getInstance().isLogin())
            httpGetMessage();
    }

    /**
     * The newest upDataTime stored for the current user is sent as timestamps, so the request is
     * keyed to the last batch already saved.
     */
    public void httpGetMessage() {
        long maxTime = DataSupport.where("userId = ?", String.valueOf(MyApplication.getInstance().getUserId()))
                .max(TypeMessage.class, "upDataTime", Long.class);
        String timeStamps = String.valueOf(maxTime);
        String url = "https://api.health-app.example:8080/v1/notice/myNewNews";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("timestamps", timeStamps);
        HttpUtils.volleyPost(context, url, params, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                Timber.d(data.toString());
                List<TypeMessage> msgList = new ArrayList<>();

                long upDataTime;
                JSONArray systemJson, starJson, followJson, articlesJson, subscriptionJson, activityJson,
                        hugJson, despiseJson, videoJson;
                // now_time from the response becomes the upDataTime of every parsed message. The
                // next call therefore sends this response's server time as its timestamp.
                upDataTime = data.optLong("now_time");
                systemJson = data.optJSONArray("system");
                starJson = data.optJSONArray("star");
                followJson = data.optJSONArray("follow");
                articlesJson = data.optJSONArray("article");
                subscriptionJson = data.optJSONArray("status");
                activityJson = data.optJSONArray("activities");
                hugJson = data.optJSONArray("hug");
                despiseJson = data.optJSONArray("despise");
                videoJson = data.optJSONArray("shipin");
                // Nine response arrays are merged into one list, each tagged with its TypeMessage
                // category.
                msgList.addAll(TypeMessage.getList(systemJson, TypeMessage.SYSTEM, upDataTime));
                msgList.addAll(TypeMessage.getList(starJson, TypeMessage.STAR, upDataTime));
                msgList.addAll(TypeMessage.getList(followJson, TypeMessage.FOLLOW, upDataTime));
                msgList.addAll(TypeMessage.getList(articlesJson, TypeMessage.ARTICLE, upDataTime));
                msgList.addAll(TypeMessage.getList(subscriptionJson, TypeMessage.STATUS, upDataTime));
                msgList.addAll(TypeMessage.getList(activityJson, TypeMessage.ACTION, upDataTime));
                msgList.addAll(TypeMessage.getList(hugJson, TypeMessage.HUG, upDataTime));
                msgList.addAll(TypeMessage.getList(despiseJson, TypeMessage.DESPISE, upDataTime));
                msgList.addAll(TypeMessage.getList(videoJson, TypeMessage.MEDIA, upDataTime));

                // A message is saved only when no row with the same user, kindId and typeId
                // exists. Example: if kindId 3 and typeId 12 are already stored for this user,
                // count is 1 and the repeat is skipped.
                for (int i = 0; i < msgList.size(); i++) {
                    int count = DataSupport.where("userId =? and kindId = ? and typeId =?", String.valueOf(MyApplication.getInstance().getUserId()),
                            String.valueOf(msgList.get(i).getKindId()), String.valueOf(msgList.get(i).getTypeId())).count(TypeMessage.class);
                    if (count == 0) {
                        msgList.get(i).save();
                    }
                }

                // Runs after every successful response, even when no new message was saved.
                port.messageAnimation();

            }

            @Override
            public void onJsonError(String errorMsg) {
                // Failures are only logged, and the view is not notified.
                LogUtils.e("ShareFragment", errorMsg);
            }
        });
    }

    /**
     * The tab request is cached under "knowledge_tab_tag" and filtered by the illness id from
     * preferences. On failure nothing happens, so the tabs keep whatever the last parse set.
     */
    public void getTabInfo() {
        String url = "https://203.0.113.10:8693/v9/repository/articleNewMenu";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("illness_id", String.valueOf(exchangeInfoSharePreference.getSickId()));
        HttpUtils.cacheVolleyPost(context, url, params, "knowledge_tab_tag", "KnowledgeFragment", new CacheCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                analysisTabsJsonData(data, true);
            }

            @Override
            public void onJsonError(boolean isHasCache, String errorMsg) {

            }

            @Override
            public void onCacheResult(JSONObject data) {
                analysisTabsJsonData(data, false);
            }
        });
    }

    /**
     * Requests all home data with data_type "all". Any error reaches port.refreshError, whether or
     * not cached data was already delivered.
     */
    public void getHomeInfo() {
        String url = "https://203.0.113.10:8693/v9/application/bigMain";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("data_type", "all");
        HttpUtils.cacheVolleyPost(context, url, params, "home_tag", "HomeFragment", new CacheCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                analysisHomeDataJsonData(data, true);
            }

            @Override
            public void onJsonError(boolean isHasCache, String errorMsg) {
                port.refreshError();
            }

            @Override
            public void onCacheResult(JSONObject data) {
                analysisHomeDataJsonData(data, false);
            }
        });
    }

    /**
     * 解析json数据
     *
     * @param data 缓存的数据或网络返回的数据
     */
    private void analysisHomeDataJsonData(JSONObject data, boolean isCache) {
        //把图标列表按每页8个拆分
        fromIconList(data.optString("tubiao"));
        // Runs after fromIconList, because the fragment loop below reads the iconMap pages it
        // fills.
        model.mBannerData = Banner.getList(data.optJSONArray("adver"));
        model.mFloatBannerData = Banner.getEntity(data.optJSONObject("floatingads"));
        model.mTopAriticeData = GsonConvert.fromJsonList(data.optString("toutiao"), TopAritice.class);

        model.mShareItemData = ShareItem.getList(data.optJSONArray("tiezi"));
        model.server_time = data.optLong("server_time");

        //布局发现页的Tab
        model.fragments.clear();
        // iconMap keys run from 0 to pageCount - 1, so get(i) finds every page. The ArrayList cast
        // holds because fromIconList stores ArrayList values.
        for (int i = 0; i < model.iconMap.size(); i++) {
            DisCoveredTopFragment disCoveredTopFragment = new DisCoveredTopFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", (ArrayList) model.iconMap.get(i));
            disCoveredTopFragment.setArguments(bundle);
            model.fragments.add(disCoveredTopFragment);
        }

        // Only page 0 of the icons is passed as the single-page icon list.
        port.setViewData(model.mBannerData, model.mTopAriticeData, model.mShareItemData, model.fragments, model.knowledgeFragments, model.server_time, model.iconMap.get(0), model.mFloatBannerData);

    }

    /**
     * The tubiao string must hold a JSON array. pageCount is the ceiling of size / 8. Example: 19
     * icons gives ceil(2.375) = 3 pages of 8, 8 and 3 icons. An empty array gives 0 pages.
     */
    private void fromIconList(String json) {
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        int itemCount = 8;
        int pageCount = (int) Math.ceil(array.size() / (double) itemCount);
        // Clearing drops pages from an earlier parse. Without it, a cached result with more pages
        // would leave stale pages behind a fresh, shorter list.
        model.iconMap.clear();
        for (int i = 0; i < pageCount; i++) {
            List<Icons> list = new ArrayList<>();
            for (int j = 0; j < itemCount; j++) {
                int pos = j + i * itemCount;
                // The bounds check stops the last page at the final icon instead of padding it to
                // eight.
                if (pos < array.size()) {
                    list.add(GsonConvert.fromJson(array.get(pos).toString(), Icons.class));
                }
            }
            model.iconMap.put(i, list);
        }
    }

    /**
     * Valid only after a tab parse has filled knowledgeFragments. Otherwise get throws
     * IndexOutOfBoundsException.
     */
    public KnowledgeFragment getFragment(int position) {
        return model.knowledgeFragments.get(position);
    }

    /**
     * Uses the position stored by setFragmentPosition, which defaults to 0.
     */
    public KnowledgeFragment getFragment() {
        return model.knowledgeFragments.get(model.FragmentPosition);
    }

    /**
     * One KnowledgeFragment is built per top-level category, with its menu_id passed as the string
     * argument "class_id". The fragment list is cleared and refilled, never reassigned, so the
     * view sees the same object whether the home or the tab response arrives first.
     */
    private void analysisTabsJsonData(JSONObject data, boolean isCache) {
        model.mKnowledgeCategoryDatas = KnowledgeCategory.getList(data.optJSONArray("class"), 1);
        model.mKnowledgeSubCategoryDatas = KnowledgeCategory.getList(data.optJSONArray("menu"), 1);
        model.knowledgeFragments.clear();
        for (int i = 0; i < model.mKnowledgeCategoryDatas.size(); i++) {
            KnowledgeFragment knowledgeFragment = KnowledgeFragment.newInstance();
            int classId = model.mKnowledgeCategoryDatas.get(i).getMenu_id();
            Bundle bundle = new Bundle();
            bundle.putString("class_id", String.valueOf(classId));
            knowledgeFragment.setArguments(bundle);
            model.knowledgeFragments.add(knowledgeFragment);
        }
        port.setTabView(model.mKnowledgeCategoryDatas, model.mKnowledgeSubCategoryDatas, model.knowledgeFragments);
    }

    /**
     * Reloads only the posts, using the moduleType from setModuleType, which is null if never set.
     * Errors are ignored and the current posts remain.
     */
    public void refreshPost() {
        HttpAsk.getHomeInfo(context, model.moduleType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.mShareItemData = ShareItem.getList(data.optJSONArray("tiezi"));

                port.setRefreshPostData(model.mShareItemData);
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    /**
     * 记录科请切换到的位置
     *
     * @param position 切换到的位置
     */
    public void setFragmentPosition(int position) {
        // No bounds check is done here. getFragment() later indexes knowledgeFragments with this
        // value.
        model.FragmentPosition = position;


    }

    /**
     * 设置请求的数据类型
     *
     * @param moduleType 数据类型
     */
    public void setModuleType(String moduleType) {
        model.moduleType = moduleType;
    }

    /**
     * These getters return the model's current list or object. Each parse reassigns these fields,
     * so a caller holding an older reference does not see later data.
     */
    public List<KnowledgeCategory> getKnowledgeCategoryData() {
        return model.mKnowledgeCategoryDatas;
    }

    public List<KnowledgeCategory> getKnowledgeSubCategoryDatas() {
        return model.mKnowledgeSubCategoryDatas;
    }

    public List<TopAritice> getTopAriticeData() {
        return model.mTopAriticeData;
    }

    public Banner getFloatBanner() {
        return model.mFloatBannerData;
    }
}
