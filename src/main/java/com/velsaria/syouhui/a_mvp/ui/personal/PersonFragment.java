/*
 * Runs the personal-center tab: a profile header with a sign-in button, score and coin links, a
 * four-cell count grid, an order-status grid and four menu lists. Most clicks check login and then
 * open other screens. PersonalPresenter does the requests and answers through the PersonalPort
 * methods here, which fill the header, counts, sign-in state and order grid. onNotify chooses
 * between a presenter load and the logged-out look. The customer-service item starts a chain: a
 * status check, then setConversationStatus submits a question, then postQuestionSuccess opens the
 * chat.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.CommonItemAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.OrderStatusPageGridAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.PersonInfoAdapter;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.PersonInfo;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PersonalPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PersonalPresenter;
import com.velsaria.syouhui.activity.find.doctor.ChartActivity;
import com.velsaria.syouhui.activity.home.bluetooth.DeviceConnectedActivity;
import com.velsaria.syouhui.activity.personal.gold.HealthGoldActivity;
import com.velsaria.syouhui.activity.personal.job.MyMoneyBallActivity;
import com.velsaria.syouhui.activity.personal.job.PartTimeJobsActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.activity.personal.my.MyActionActivity;
import com.velsaria.syouhui.activity.personal.my.MyCollectionActivity;
import com.velsaria.syouhui.activity.personal.my.MyStatusActivity;
import com.velsaria.syouhui.activity.personal.patient.PatientFileActivity;
import com.velsaria.syouhui.activity.personal.person.EditInfoActivity;
import com.velsaria.syouhui.activity.personal.setting.SettingActivity;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.widget.PageGridView;
import com.velsaria.syouhui.widget.highlight.HighLight;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心
 * 数据由PersonalPresenter请求, 通过PersonalPort回调显示
 */
public class PersonFragment extends BaseFragment implements PersonalPort {
    public static final String TAG = "PersonFragment";

    // 签到状态, 与PersonalPresenter一致
    private static final int SIGN_UP = 1;
    private static final int NO_SIGN_UP = 2;
    // 失败类型, 与PersonalPresenter一致
    private static final int CHECK_SIGN_UP_ERROR_INFO = 1;
    private static final int PERSONAL_ERROR_INFO = 2;
    private static final int ORDER_STATUS_INFO = 3;

    // FriendDetailActivity的打开方式: 自己的主页
    private static final int ME = 2;
    // FollowsAndFansActivity的页: 0粉丝 1关注
    private static final int TAB_FANS = 0;
    private static final int TAB_FOLLOW = 1;

    /**
     * These labels double as row keys. setView, refreshData and the grid click find rows by
     * comparing PersonInfo.name with them, so a list from elsewhere only matches if it uses the
     * same strings.
     */
    private static final String INFO_WORKS = "作品";
    private static final String INFO_POSTS = "帖子";
    private static final String INFO_FOLLOWS = "关注";
    private static final String INFO_FANS = "粉丝";

    /**
     * Service rows are dispatched by name, not position, so their order in getServiceData can
     * change freely.
     */
    private static final String SERVICE_HEALTH_FILE = "健康档案";
    private static final String SERVICE_VOUCHERS = "我的代金券";
    private static final String SERVICE_POSTS = "我的帖子";
    private static final String SERVICE_CUSTOMER = "联系客服";

    /**
     * Created in initialization. onNotify reaches it only after its view check passes, which
     * relies on findViews and initialization both having run.
     */
    public PersonalPresenter personalPresenter;

    private View mHeadLayout;
    private SimpleDraweeView mAvatar;
    private TextView mName, mLevel, mIntro, mEdit, mSignUp;
    private TextView mScore, mGold;
    private InnerGridView mPersonInfoView;
    private TextView mAllOrder;
    private PageGridView mOrderStatusView;
    private InnerListView mServiceView, mComposeView, mMeView, mSettingView;

    private PersonInfoAdapter mPersonInfoAdapter;
    private List<PersonInfo> mPersonInfoData;
    /**
     * Compose and me rows are dispatched by position, so their order in StaticData decides which
     * screen each row opens.
     */
    private List<HashMap<String, Object>> mServiceData, mComposeData, mMeData, mSettingData;

    /**
     * appSp stores the guide flag written after the sign-in guide is dismissed.
     */
    private AppSharePreference appSp;
    private ExchangeInfoSharePreference exSp;
    /**
     * Non-null while the sign-in guide is shown; showHight will not start a second guide until the
     * click callback clears it.
     */
    private HighLight mHighLight;

    @Override
    protected int setLayout() {
        return R.layout.fragment_person_new;
    }

    @Override
    protected void findViews(View view) {
        mHeadLayout = view.findViewById(R.id.ll_head_layout);
        mAvatar = (SimpleDraweeView) view.findViewById(R.id.personal_avatar);
        mName = (TextView) view.findViewById(R.id.personal_name);
        mLevel = (TextView) view.findViewById(R.id.personal_level);
        mIntro = (TextView) view.findViewById(R.id.personal_quote);
        mEdit = (TextView) view.findViewById(R.id.tv_edit);
        mSignUp = (TextView) view.findViewById(R.id.tv_sign_up);
        mScore = (TextView) view.findViewById(R.id.tv_score);
        mGold = (TextView) view.findViewById(R.id.tv_gold);
        mPersonInfoView = (InnerGridView) view.findViewById(R.id.person_list);
        mAllOrder = (TextView) view.findViewById(R.id.tv_all_order);
        mOrderStatusView = (PageGridView) view.findViewById(R.id.order_status_grid);
        mServiceView = (InnerListView) view.findViewById(R.id.lv_service);
        mComposeView = (InnerListView) view.findViewById(R.id.lv_compose);
        mMeView = (InnerListView) view.findViewById(R.id.lv_me);
        mSettingView = (InnerListView) view.findViewById(R.id.lv_setting);
    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(mContext);
        // exSp supplies the custom id used by the customer-service chain.
        exSp = new ExchangeInfoSharePreference(mContext);
        // The presenter gets this fragment as its PersonalPort callback target.
        personalPresenter = new PersonalPresenter(this, mContext);

        // Starts with four zero counts until setView or refreshData fills them.
        mPersonInfoData = getDefaultPersonInfo();
        mPersonInfoAdapter = new PersonInfoAdapter(mContext, mPersonInfoData);
        // Four columns fit the four default entries in one row.
        mPersonInfoView.setNumColumns(4);
        mPersonInfoView.setAdapter(mPersonInfoAdapter);

        // Services are built here; the other three lists come from StaticData.
        mServiceData = getServiceData();
        mComposeData = StaticData.getMyComposeData();
        mMeData = StaticData.getMeData();
        mSettingData = StaticData.getSettingData();
        mServiceView.setAdapter(new CommonItemAdapter(mContext, mServiceData));
        mComposeView.setAdapter(new CommonItemAdapter(mContext, mComposeData));
        mMeView.setAdapter(new CommonItemAdapter(mContext, mMeData));
        mSettingView.setAdapter(new CommonItemAdapter(mContext, mSettingData));
    }

    @Override
    protected void bindEvent() {
        View.OnClickListener headListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyHomePage();
            }
        };
        // The whole header block and the avatar both lead to openMyHomePage.
        mHeadLayout.setOnClickListener(headListener);
        mAvatar.setOnClickListener(headListener);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    openActivityWithBundle(EditInfoActivity.class, null);
                }
            }
        });
        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    // Disabled before the request so taps cannot send another one while it is
                    // pending. setSignViewIsVisible with NO_SIGN_UP, or httpFail with either of
                    // the first two codes, enables it again.
                    mSignUp.setEnabled(false);
                    personalPresenter.signUp();
                }
            }
        });
        // The score text opens the exchange mall and the coin text the health-gold screen, each
        // only when logged in.
        mScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    openActivityWithBundle(ExchangeMallActivity.class, null);
                }
            }
        });
        mGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    openActivityWithBundle(HealthGoldActivity.class, null);
                }
            }
        });
        mPersonInfoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AuthLogin.getInstance().isLogin(mContext)) {
                    return;
                }
                String name = mPersonInfoData.get(position).name;
                // Follows and fans open the follow list on their tab; works, posts or any other
                // label open the user's own page.
                if (INFO_FOLLOWS.equals(name)) {
                    personalPresenter.jumpFollowsAndFansActivity(TAB_FOLLOW);
                } else if (INFO_FANS.equals(name)) {
                    personalPresenter.jumpFollowsAndFansActivity(TAB_FANS);
                } else {
                    openMyHomePage();
                }
            }
        });
        mAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 0);// 全部订单
                    openActivityWithBundle(OrderListActivity.class, bundle);
                }
            }
        });
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AuthLogin.getInstance().isLogin(mContext)) {
                    return;
                }
                // Menu maps carry the label under "name" and the icon under "id".
                String name = (String) mServiceData.get(position).get("name");
                if (SERVICE_HEALTH_FILE.equals(name)) {
                    openActivityWithBundle(PatientFileActivity.class, null);
                } else if (SERVICE_VOUCHERS.equals(name)) {
                    openActivityWithBundle(MyVouchersActivity.class, null);
                } else if (SERVICE_POSTS.equals(name)) {
                    openActivityWithBundle(MyStatusActivity.class, null);
                } else if (SERVICE_CUSTOMER.equals(name)) {
                    // Starts the customer-service chain with the stored custom id; the chat opens
                    // only after setConversationStatus and postQuestionSuccess are called back.
                    personalPresenter.httpGetConversationStatus(exSp.getCustomId());
                }
            }
        });
        mComposeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AuthLogin.getInstance().isLogin(mContext)) {
                    return;
                }
                // 我的设备、我的活动、我的收藏
                switch (position) {
                    case 0:
                        openActivityWithBundle(DeviceConnectedActivity.class, null);
                        break;
                    case 1:
                        openActivityWithBundle(MyActionActivity.class, null);
                        break;
                    case 2:
                        openActivityWithBundle(MyCollectionActivity.class, null);
                        break;
                    // Rows beyond the third open nothing.
                    default:
                        break;
                }
            }
        });
        mMeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AuthLogin.getInstance().isLogin(mContext)) {
                    return;
                }
                // 邀请好友、我的钱包
                switch (position) {
                    case 0:
                        openActivityWithBundle(PartTimeJobsActivity.class, null);
                        break;
                    case 1:
                        openActivityWithBundle(MyMoneyBallActivity.class, null);
                        break;
                    // Any further row opens nothing.
                    default:
                        break;
                }
            }
        });
        mSettingView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every setting row opens the same screen, with no login check.
                openActivityWithBundle(SettingActivity.class, null);
            }
        });
    }

    @Override
    protected void onCreateView() {
        // The first draw uses the same login branch as later refreshes.
        onNotify();
    }

    /*供MainActivity调用**********************************************************************/

    /**
     * 登录状态改变: 已登录时重新请求, 未登录时显示未登录的样子
     */
    public void onNotify() {
        // mName is set in findViews; before that, the call is dropped.
        if (mName == null) {
            return;
        }
        if (AuthLogin.getInstance().isLogin()) {
            // Restores the edit and sign-in buttons that showLogoutView hides, then asks the
            // presenter to load.
            mEdit.setVisibility(View.VISIBLE);
            mSignUp.setVisibility(View.VISIBLE);
            personalPresenter.initView();
        } else {
            showLogoutView();
        }
    }

    /**
     * 从自己的主页返回: 更新作品、帖子数和头像、昵称
     *
     * @param personInfos 新的计数, 可为null
     * @param bundle      works、post、imgHead、name
     */
    public void refreshData(List<PersonInfo> personInfos, Bundle bundle) {
        if (mName == null) {
            return;
        }
        // A non-empty list replaces all counts. Otherwise only works and posts are updated from
        // the bundle, and a missing key leaves that count as it was.
        if (personInfos != null && personInfos.size() > 0) {
            mPersonInfoData.clear();
            mPersonInfoData.addAll(personInfos);
        } else if (bundle != null) {
            // For example, a bundle with works=5 and no post key sets the works row to 5 and
            // leaves posts unchanged.
            for (PersonInfo info : mPersonInfoData) {
                if (INFO_WORKS.equals(info.name) && bundle.containsKey("works")) {
                    info.num = bundle.getInt("works");
                } else if (INFO_POSTS.equals(info.name) && bundle.containsKey("post")) {
                    info.num = bundle.getInt("post");
                }
            }
        }
        // Redraws in both branches, even when neither argument changed anything.
        mPersonInfoAdapter.setData(mPersonInfoData);
        if (bundle != null) {
            String imgHead = bundle.getString("imgHead");
            // An empty avatar or name value leaves the current one on screen.
            if (!TextUtils.isEmpty(imgHead)) {
                mAvatar.setImageURI(imgHead);
            }
            String name = bundle.getString("name");
            if (!TextUtils.isEmpty(name)) {
                mName.setText(name);
            }
        }
    }

    /**
     * 首次进入个人中心的引导: 高亮签到按钮, 点击后记录已引导
     */
    public void showHight() {
        // 未登录时没有签到按钮, 下次进入再引导
        if (mSignUp == null || mHighLight != null || getActivity() == null
                || mSignUp.getVisibility() != View.VISIBLE) {
            // Returns early when views are missing, a guide is already up, the fragment is
            // detached or the sign-in button is hidden.
            return;
        }
        // The guide is laid over the activity's content root.
        final View anchor = getActivity().findViewById(android.R.id.content);
        if (anchor == null) {
            return;
        }
        // Posting waits for the button to be laid out. The checks are repeated because the
        // fragment may detach, or a guide may start, before the runnable runs.
        mSignUp.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mHighLight != null) {
                    return;
                }
                mHighLight = new HighLight(mContext)
                        .anchor(anchor)
                        .addHighLight(R.id.tv_sign_up, R.layout.info_gravity_left_down, new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The right margin becomes the reported margin plus half the
                                // button width, and the top margin is the button's bottom edge;
                                // for example, margin 40 and width 60 give 70.
                                marginInfo.rightMargin = rightMargin + rectF.width() / 2;
                                marginInfo.topMargin = rectF.bottom;
                            }
                        })
                        .setClickCallback(new HighLight.OnClickCallback() {
                            @Override
                            public void onClick() {
                                // Clearing the field lets showHight run again; apply writes the
                                // flag asynchronously.
                                mHighLight = null;
                                appSp.putGuideStatus(true).apply();
                            }
                        });
                mHighLight.show();
            }
        });
    }

    /*接口实现**********************************************************************/

    @Override
    public void setView(UserInfo info) {
        // A null profile leaves the current header unchanged.
        if (info == null) {
            return;
        }
        // A missing avatar URL falls back to the bundled default image.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            mAvatar.setImageURI(info.getAvatar());
        } else {
            mAvatar.setImageResource(R.drawable.default_avatar);
        }
        mName.setText(info.getUserName());
        // The level is shown again after showLogoutView hid it.
        mLevel.setVisibility(View.VISIBLE);
        // For example, user level 3 shows "Lv.3".
        mLevel.setText(String.format("Lv.%s", info.getUserLevel()));
        if (TextUtils.isEmpty(info.getUserIntro())) {
            mIntro.setText("我好像忘记写个人介绍了....");
        } else {
            mIntro.setText(info.getUserIntro());
        }
        // For example, score 120 is formatted into the label as 积分 120.
        mScore.setText(String.format("积分 %s", info.score));
        // The coin text is a fixed label; no coin amount is shown here.
        mGold.setText("健康币");
        // Only the follows and fans counts come from the profile; works and posts keep whatever
        // refreshData or the defaults set.
        for (PersonInfo personInfo : mPersonInfoData) {
            if (INFO_FOLLOWS.equals(personInfo.name)) {
                personInfo.num = info.followNum;
            } else if (INFO_FANS.equals(personInfo.name)) {
                personInfo.num = info.fansNum;
            }
        }
        mPersonInfoAdapter.setData(mPersonInfoData);
    }

    /**
     * 签到成功
     *
     * @param continuance 连续签到天数
     * @param score       获得的积分
     * @param currency    获得的健康币
     */
    @Override
    public void setSignUpView(int continuance, int score, int currency) {
        // Switches the button to its signed state with the new streak; for example, continuance 5
        // fills in 5 days, and the button stays disabled.
        setSignViewIsVisible(SIGN_UP, continuance);
        Toast.makeText(mContext, String.format("签到成功, 积分+%s, 健康币+%s", score, currency), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSignViewIsVisible(int attendance, int continuace) {
        mSignUp.setVisibility(View.VISIBLE);
        // Any other attendance value only makes the button visible and keeps its text and enabled
        // state.
        if (attendance == SIGN_UP) {
            mSignUp.setEnabled(false);
            mSignUp.setText(String.format("已签到%s天", continuace));
        } else if (attendance == NO_SIGN_UP) {
            mSignUp.setEnabled(true);
            mSignUp.setText("签到");
        }
    }

    @Override
    public void httpFail(int code, String msg) {
        switch (code) {
            case CHECK_SIGN_UP_ERROR_INFO:
                // 查不到签到状态时仍允许签到
                mSignUp.setEnabled(true);
                mSignUp.setText("签到");
                break;
            case PERSONAL_ERROR_INFO:
                // Re-enables the sign-in button, which the click handler disabled, and shows the
                // network error text.
                mSignUp.setEnabled(true);
                showToast(mContext.getString(R.string.network_error));
                break;
            case ORDER_STATUS_INFO:
                // The server message is shown as given; empty text shows nothing.
                showToast(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOrderStatusView(List<OrderStatus> list) {
        // A fresh adapter is created each time. Null becomes an empty list, which is also how
        // logout clears the grid.
        mOrderStatusView.setAdapter(new OrderStatusPageGridAdapter(list == null ? new ArrayList<OrderStatus>() : list, mContext));
    }

    /**
     * 客服可以对话: 先提交问题
     */
    @Override
    public void setConversationStatus() {
        // Second step: submits the question for the same stored custom id.
        personalPresenter.httpPutQuestion(exSp.getCustomId());
    }

    /**
     * 问题已提交: 带着问题进入客服对话
     */
    @Override
    public void postQuestionSuccess() {
        // A detached fragment skips the chat launch.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mContext, ChartActivity.class);
        Bundle bundle = new Bundle();
        // The chat target comes from HuanXinRegister.registerRule applied to the custom id; status
        // 1 and this TAG go along as extras.
        bundle.putString("target", HuanXinRegister.registerRule(String.valueOf(exSp.getCustomId())));
        bundle.putInt("status", 1);
        bundle.putString("tag", TAG);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*内部方法**********************************************************************/

    private void showToast(String msg) {
        // Empty messages and a missing context show nothing.
        if (!TextUtils.isEmpty(msg) && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showLogoutView() {
        // Resets every header field to its logged-out text and hides the level, edit and sign-in
        // views.
        mAvatar.setImageResource(R.drawable.default_avatar);
        mName.setText("点击登录");
        mLevel.setVisibility(View.GONE);
        mIntro.setText("登录后查看更多内容");
        mEdit.setVisibility(View.GONE);
        mSignUp.setVisibility(View.GONE);
        mScore.setText("积分");
        mGold.setText("健康币");
        // Counts reset to the four zero defaults and are refilled in place, so the adapter's list
        // stays the same object.
        mPersonInfoData.clear();
        mPersonInfoData.addAll(getDefaultPersonInfo());
        mPersonInfoAdapter.setData(mPersonInfoData);
        // An empty list clears the order-status grid.
        setOrderStatusView(new ArrayList<OrderStatus>());
    }

    /**
     * 自己的主页; 未登录时去登录
     */
    private void openMyHomePage() {
        // When logged in, opens FriendDetailActivity with the current user id and type ME.
        if (AuthLogin.getInstance().isLogin(mContext)) {
            Bundle bundle = new Bundle();
            bundle.putInt("friend_id", MyApplication.getInstance().getUserId());
            bundle.putInt("type", ME);
            openActivityWithBundle(FriendDetailActivity.class, bundle);
        }
    }

    private List<PersonInfo> getDefaultPersonInfo() {
        List<PersonInfo> list = new ArrayList<>();
        // This order is the grid order, four cells to match setNumColumns(4).
        String[] names = {INFO_WORKS, INFO_POSTS, INFO_FOLLOWS, INFO_FANS};
        for (String name : names) {
            PersonInfo info = new PersonInfo();
            info.name = name;
            info.num = 0;
            list.add(info);
        }
        return list;
    }

    /**
     * 我的服务: 与StaticData的菜单同样的结构, "id"为图标
     */
    private List<HashMap<String, Object>> getServiceData() {
        String[] names = {SERVICE_HEALTH_FILE, SERVICE_VOUCHERS, SERVICE_POSTS, SERVICE_CUSTOMER};
        // Parallel arrays: icon i belongs to name i, so both arrays need the same length.
        int[] icons = {R.drawable.icon_new_check_record, R.drawable.icon_vouchers, R.drawable.icon_dynamic, R.drawable.ic_help};
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // "id" holds the drawable resource id, and "name" holds the label that the service
            // click matches on.
            map.put("id", icons[i]);
            map.put("name", names[i]);
            list.add(map);
        }
        return list;
    }
}
