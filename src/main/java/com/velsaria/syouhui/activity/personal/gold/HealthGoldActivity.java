/*
 * Shows the user's health-coin screen: coin balance and ranking, a daily-task grid, a two-item
 * product preview, a sign-in button, and links to the detail, order, task and shop screens.
 * findViews stores every view and initialization gives both grids empty lists and adapters, so
 * both must run before bindEvent and the network calls use those fields. doMoreInOnCreate then
 * fires four separate POST requests through the shared Volley queue, and each callback writes only
 * its own views. The task and product hint texts also serve as retry buttons: a failure shows them
 * and makes them clickable, and a tap disables them and sends the request again.
 */
package com.velsaria.syouhui.activity.personal.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.mall.CommodityActivity;
import com.velsaria.syouhui.activity.personal.mall.MoreCommodityActivity;
import com.velsaria.syouhui.activity.personal.mall.MyOrderActivity;
import com.velsaria.syouhui.adapter.CommodityGridAdapter;
import com.velsaria.syouhui.adapter.TaskGirdAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.bean.HealthTask;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HealthGoldActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = HealthGoldActivity.class.getSimpleName();

    //返回按钮
    private ImageView mAppBarBack;
    //标题
    private TextView mAppBarTitle;
    //更多
    private ImageView mAppBarMore;
    //跳转界面
    //1.积分详情
    private LinearLayout mGoldDetailLayout;
    //2.兑换订单
    private LinearLayout mMyOrderLayout;
    //3.每日任务
    private LinearLayout mMoreTaskView;
    //4.每日任务信息
    private InnerGridView mTaskGrid;
    /**
     * Fed by httpGetTask through setData; the grid click listener indexes mListTask, so the
     * adapter and that field must hold the same list for a position to match a task.
     */
    private TaskGirdAdapter mAdapterTask;
    private TextView mTaskText;
    /**
     * Replaced with a new list on every successful task response; the grid item listener reads it
     * by position to get the task URL.
     */
    private List<HealthTask> mListTask;
    //5.更多商品
    private LinearLayout mMoreCommodityView;
    //6.商品
    private InnerGridView mCommodityGrid;
    /**
     * Status text for the product grid: informational when the result is empty, and a tap-to-retry
     * control after a failure.
     */
    private TextView mCommodityText;
    private CommodityGridAdapter mAdapterCommodity;
    /**
     * Replaced on every successful product response and indexed by the product grid listener to
     * get a commodity id.
     */
    private List<Commodity> mListCommodity;
    //7.签到
    private ImageView mSignView;

    //用户积分 排名
    private TextView mHealthGoldText, mGoldRankingText;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_gold);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        //积分显示
        mHealthGoldText = (TextView) findViewById(R.id.item_gold_count);
        mGoldRankingText = (TextView) findViewById(R.id.item_gold_ranking);
        //签到
        mSignView = (ImageView) findViewById(R.id.item_sign_text);
        //积分详情
        mGoldDetailLayout = (LinearLayout) findViewById(R.id.item_gold_detail);
        //我的订单
        mMyOrderLayout = (LinearLayout) findViewById(R.id.item_order);

        //每日任务
        mMoreTaskView = (LinearLayout) findViewById(R.id.item_more_task);
        mTaskGrid = (InnerGridView) findViewById(R.id.item_task_grid);
        mTaskText = (TextView) findViewById(R.id.item_task_text);
        //热门商品
        mMoreCommodityView = (LinearLayout) findViewById(R.id.item_more_commodity);
        mCommodityGrid = (InnerGridView) findViewById(R.id.item_commodity_gird);
        mCommodityText = (TextView) findViewById(R.id.item_commodity_text);

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("健康币");
        mAppBarMore.setVisibility(View.INVISIBLE);

        // Placeholder values until httpGetGold answers; the same two values are written back when
        // that request reports a server-side failure.
        mHealthGoldText.setText("0");
        mGoldRankingText.setText("0%");

        // Empty lists let the adapters bind before any response arrives; the grids stay empty
        // until a response calls setData.
        mListTask = new ArrayList<>();
        mAdapterTask = new TaskGirdAdapter(HealthGoldActivity.this, mListTask);
        mTaskGrid.setAdapter(mAdapterTask);

        mListCommodity = new ArrayList<>();
        mAdapterCommodity = new CommodityGridAdapter(HealthGoldActivity.this, mListCommodity);
        mCommodityGrid.setAdapter(mAdapterCommodity);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mSignView.setOnClickListener(this);
        mMyOrderLayout.setOnClickListener(this);
        mGoldDetailLayout.setOnClickListener(this);
        mMoreTaskView.setOnClickListener(this);
        mMoreCommodityView.setOnClickListener(this);
        mTaskText.setOnClickListener(this);
        mCommodityText.setOnClickListener(this);

        // position indexes mListTask directly, so it relies on the adapter showing that same list
        // in the same order.
        mTaskGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //健康币-每日任务页面点击 结果统计
                UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_LOOK_TASK_DETAILS);
                Bundle bundle = new Bundle();
                // TaskDetailActivity receives the tapped task's URL under the key "url".
                bundle.putString("url", mListTask.get(position).getUrl());
                openActivityWithBundle(TaskDetailActivity.class, bundle);

            }
        });
        mCommodityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //健康币-热门商品页面点击 ：结果统计
                UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_LOOK_MALL_GUESS_LIKE_DETAILS);
                //商品兑换界面
                Bundle bundle = new Bundle();
                // CommodityActivity receives the product id under the key "id".
                bundle.putInt("id", mListCommodity.get(position).getCommodityId());
                openActivityWithBundle(CommodityActivity.class, bundle);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The four requests are independent, so their responses may arrive in any order; none of
        // them reads state set by another.
        httpGetGold();
        httpGetTask();
        httpGetCommodity();
        getSignState();
    }

    @Override
    public void onClick(View v) {
        // All eight views registered in bindEvent reach this switch, one case per view id; any
        // other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_order:
                //健康币-我的兑换页面点击 结果统计
                UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_LOOK_MY_ORDERS);
                openActivityWithBundle(MyOrderActivity.class, null);
                break;
            case R.id.item_sign_text:
                // Only reachable while the sign image is clickable; getSignState and pushSignUp
                // disable it once the server reports the user as signed in.
                pushSignUp();
                break;
            case R.id.item_gold_detail:
                //健康币-健康币明细页面点击 ：结果统计
                UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_LOOK_HEALTH_GOLD_DETAILS);
                openActivityWithBundle(HealthGoldDetailActivity.class, null);
                break;
            case R.id.item_more_task:
                openActivityWithBundle(GoldTaskActivity.class, null);
                break;
            case R.id.item_task_text:
                showShortToast("正在获取数据...请稍后...");
                // Disabled before re-requesting so repeated taps cannot queue duplicate requests;
                // only the failure paths of httpGetTask make it clickable again.
                mTaskText.setClickable(false);
                httpGetTask();
                break;
            case R.id.item_more_commodity:
                //健康币-更多商品页面点击 ：结果统计
                UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_LOOK_MALL_GUESS_LIKE_DETAILS);
                Intent intent = new Intent(HealthGoldActivity.this, MoreCommodityActivity.class);
                // The "type" extra "all" matches the type that httpGetCommodity sends for this
                // screen's preview.
                intent.putExtra("type", "all");
                startActivity(intent);
                break;
            case R.id.item_commodity_text:
                showShortToast("正在获取数据...请稍后...");
                // Same retry pattern as the task text: disabled here, re-enabled only by a failed
                // httpGetCommodity.
                mCommodityText.setClickable(false);
                httpGetCommodity();
                break;
        }
    }

    //获取健康币总数及排名
    public void httpGetGold() {
        String URL = "https://203.0.113.10:8693/v9/score/userScore";
        // Each request in this class sends the same sign, app_token and sess_id parameters; all
        // but httpGetCommodity also send user_id.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    //user_health_currency  用户健康币总数
                    //percentage 健康币击败了多少人
                    JSONObject data = result.getData();
                    // optInt and optString return 0 and an empty string when a key is missing, so
                    // a partial payload shows 0 and a blank ranking instead of throwing.
                    int gold = data.optInt("user_health_currency");
                    String ranking = data.optString("percentage");
                    mHealthGoldText.setText(String.valueOf(gold));
                    mGoldRankingText.setText(ranking);
                } else {
                    // A server-side failure resets both views to the placeholders, while a
                    // transport error below only toasts and leaves whatever values were last
                    // shown.
                    showShortToast("获取健康币失败");
                    mHealthGoldText.setText("0");
                    mGoldRankingText.setText("0%");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("获取健康币失败");
            }
        });
        // The request is only enqueued here; its result is handled later in the listeners above.
        VolleyController.getInstance(HealthGoldActivity.this).addToQueue(request);
    }

    //健康币任务数据
    public void httpGetTask() {
        String URL = "https://203.0.113.10:8693/v9/healthyCurrencyTask/defaultTask";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    // The adapter receives this same new list next, keeping click positions
                    // aligned with what is shown.
                    mListTask = HealthTask.getList(data.optJSONArray("list"));
                    if (mListTask.size() != 0) {
                        // One column per task puts all tasks in a single row, e.g. 3 tasks give 3
                        // columns.
                        mTaskGrid.setNumColumns(mListTask.size());
                        mAdapterTask.setData(mListTask);
                        // Hides the hint, whether it showed a failure or the empty message.
                        mTaskText.setVisibility(View.GONE);
                    } else {
                        //获取数据成功，为空
                        mTaskText.setText("暂时没有每日任务");
                        mTaskText.setVisibility(View.VISIBLE);
                        // An empty but successful result is not an error, so the hint is shown
                        // without retry behaviour.
                        mTaskText.setClickable(false);
                    }
                } else {
                    //获取数据失败
                    mTaskText.setText("获取任务数据失败,点击刷新");
                    // Turns the hint into a retry control handled by the item_task_text case in
                    // onClick.
                    mTaskText.setClickable(true);
                    mTaskText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error is handled exactly like a server-side failure, with the same
                // retry hint.
                mTaskText.setText("获取任务数据失败,点击刷新");
                mTaskText.setClickable(true);
                mTaskText.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(HealthGoldActivity.this).addToQueue(request);
    }

    //健康币热门商品  (商品兑换界面) 全部
    public void httpGetCommodity() {
        String URL = "https://203.0.113.10:8693/v9/shop/commoditiesList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        //类型
        params.put("type", "all");
        //页码
        params.put("page", "1");
        //数量
        params.put("nums", "2");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    mListCommodity = Commodity.getList(data.optJSONArray("list"), 1);
                    if (mListCommodity.size() != 0) {
                        // The adapter gets the same list that the product click listener indexes.
                        mAdapterCommodity.setData(mListCommodity);
                        mCommodityText.setVisibility(View.GONE);
                    } else {
                        mCommodityText.setText("暂时没有热门商品,敬请等待");
                        mCommodityText.setVisibility(View.VISIBLE);
                        // Empty result: the message is informational, so taps are not treated as
                        // retry.
                        mCommodityText.setClickable(false);
                    }
                } else {
                    mCommodityText.setText("获取热门商品失败,点击刷新");
                    mCommodityText.setVisibility(View.VISIBLE);
                    // The hint becomes a retry control handled by the item_commodity_text case in
                    // onClick.
                    mCommodityText.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCommodityText.setText("获取热门商品失败,点击刷新");
                // Transport errors get the same retry hint as a server-side failure.
                mCommodityText.setVisibility(View.VISIBLE);
                mCommodityText.setClickable(true);
            }
        });
        VolleyController.getInstance(HealthGoldActivity.this).addToQueue(request);

    }

    //获取签到状态
    public void getSignState() {
        String URL = "https://203.0.113.10:8693/v9/healthyCurrencyTask/SignStatus";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject json = result.getData();
                    //0:未签到 1：已签到
                    int state = json.optInt("sign_status");
                    // Only sign_status 1 counts as signed in; 0, a missing key (optInt gives 0) or
                    // any other value leaves the button enabled.
                    if (state == 1) {
                        mSignView.setClickable(false);
                        // The signed-in state pairs item_sign_false with a disabled button; the
                        // other branches pair item_sign_true with an enabled one.
                        mSignView.setImageResource(R.drawable.item_sign_false);
                    } else {
                        mSignView.setClickable(true);
                        mSignView.setImageResource(R.drawable.item_sign_true);
                    }
                } else {
                    // When the status cannot be read, the button is left enabled so the user can
                    // still try; the sign-in request's own response then decides.
                    mSignView.setClickable(true);
                    mSignView.setImageResource(R.drawable.item_sign_true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error leaves the button enabled, the same as a server-side failure.
                mSignView.setClickable(true);
                mSignView.setImageResource(R.drawable.item_sign_true);
            }
        });
        VolleyController.getInstance(HealthGoldActivity.this).addToQueue(request);
    }

    //签到
    private void pushSignUp() {
        String URL = "https://203.0.113.10:8693/v9/user/setUserAttendance";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                // On success the button is locked as in getSignState's signed-in branch; on
                // failure the server's error text is shown and the button stays as it was, so the
                // user can tap again.
                if (result.isReqSuccess()) {
                    //签到成功
                    mSignView.setClickable(false);
                    mSignView.setImageResource(R.drawable.item_sign_false);
                    showShortToast("签到成功");
                    //健康币-签到成功 ：结果统计
                    UmengEventStatistics.eventStatistics(HealthGoldActivity.this, UmengEvent.EVENT_SIGN);
                    // Records a second analytics event with id "19" straight through the analytics
                    // agent, in addition to the helper call above.
                    MobclickAgent.onEvent(HealthGoldActivity.this, "19");
                } else {
                    //失败
                    showShortToast(result.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show a generic network message rather than server text.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(HealthGoldActivity.this).addToQueue(request);
    }
}
