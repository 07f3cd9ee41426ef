/*
 * Shows one merchant's detail screen as a passive view: MerchantInfoPresenter does the loading and
 * the decisions, and calls back into the MerchantInfoPort methods here. On create the activity
 * registers with EventBus, shows a loading dialog and hands the intent extras to the presenter.
 * The presenter answers with setView on success, httpFail on error, or isBundleNull for unusable
 * extras. setView fills the collapsing header and puts the comment fragments built by the
 * presenter into a ViewPager. Those fragments are also kept in the fragment field so that EventBus
 * comment updates can reach the first one. Follow, comment and reservation taps go to the
 * presenter only after AuthLogin's login check passes.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.MerchantInfo;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.CallPhoneAdapter;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantInfoPort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantInfoPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户信息页面
 */

public class MerchantInfoActivity extends BaseActivity implements MerchantInfoPort {
    public static final String TAG = "MerchantInfoActivity";

    /**
     * Created in initialization. Most click handlers and doMoreInOnCreate dereference it, so it
     * must exist before any of them run.
     */
    MerchantInfoPresenter presenter;

    private TextView titleView;//工具栏
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;//嵌入式折叠布局
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private SimpleDraweeView topImage;//顶部图片
    private TextView imageCountView;//顶部照片数量
    private TextView hospitalNameView;//商户名称
    private TextView iconOneView;//标签
    private TextView salesCountView;//销售量
    private TextView hospitalAddress;//商户地址
    private ImageView callPhoneView;//联系电话
    private TextView merchantInfoView;//商户详细信息
    private ViewPager viewPager;

    private ImageView emptyBack;//无数据页面返回按钮
    private LinearLayout emptyView;//无数据页面
    private ImageView emptyImage;//无数据页面图片
    private TextView emptyText;//无数据页面文字
    private Button emptyBtn;//重新加载按钮

    private TextView mFollow;//关注
    private RelativeLayout reservationLayout;//预约

    private RelativeLayout commentLayout;//点评

    /**
     * Bottom-positioned dialog built once in findViews from dialog_phone_call. Its list and cancel
     * views are wired in bindEvent, and its rows come from setPhoneDialog.
     */
    private Dialog phoneDialog;
    private TextView callCancel;//取消按钮
    private ListView phoneList;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_organization);
    }

    @Override
    protected void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topImage = (SimpleDraweeView) findViewById(R.id.bar_image);
        imageCountView = (TextView) findViewById(R.id.picture_count);
        hospitalNameView = (TextView) findViewById(R.id.item_name);
        iconOneView = (TextView) findViewById(R.id.icon_one);
        salesCountView = (TextView) findViewById(R.id.sales_count);
        hospitalAddress = (TextView) findViewById(R.id.item_address);
        callPhoneView = (ImageView) findViewById(R.id.call_phone);
        merchantInfoView = (TextView) findViewById(R.id.item_merchant_info);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        //无数据页面
        emptyView = (LinearLayout) findViewById(R.id.empty_layout);
        emptyBack = (ImageView) findViewById(R.id.empty_back);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
        mFollow = (TextView) findViewById(R.id.tv_follow);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        reservationLayout = (RelativeLayout) findViewById(R.id.rl_reservation_layout);

        // Inflated with a null parent because this view becomes the dialog's content, not part of
        // the activity layout. That is also why phoneList and callCancel are looked up on
        // phoneView and not with the activity's findViewById.
        View phoneView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_call, null);
        phoneList = (ListView) phoneView.findViewById(R.id.item_list);
        callCancel = (TextView) phoneView.findViewById(R.id.item_cancel);
        phoneDialog = DialogCreator.createNormalDialog(this, phoneView, DialogCreator.Position.BOTTOM);
    }

    @Override
    protected void initialization() {
        presenter = new MerchantInfoPresenter(this, this);
    }

    @Override
    protected void bindEvent() {
        //无网络时的返回键
        emptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //商家图片
        imageCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMerchantImage();
            }
        });
        //商家详情
        merchantInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMerchantWeb();
            }
        });
        //商家地址
        hospitalAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMapActivity();
            }
        });
        //商家电话
        callPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the decision to the presenter, which can open the dialog through
                // showPhoneDialog.
                presenter.showDialog();
            }
        });
        //取消拨打电话
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPhoneDialog();
            }
        });
        //点击列表
        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed unchanged, so the presenter must index the same list
                // it handed to setPhoneDialog.
                presenter.onCallPhone(position);
            }
        });
        //无数据页面重新加载
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog again before refetching. setView and httpFail both
                // dismiss it, so whichever one the presenter calls ends the wait.
                showProgressDialogCanCel("正在加载...请稍候...", false);
                presenter.getMerchantInfo();
            }
        });
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMerchantImage();
            }
        });
        /**
         * 关注
         */
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user reaches the presenter; otherwise the tap does nothing
                // here.
                if (AuthLogin.getInstance().isLogin(MerchantInfoActivity.this)) {
                    presenter.httpFollowMerchant();
                }
            }
        });
        /**
         * 点评
         */
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(MerchantInfoActivity.this)) {
                    presenter.checkMerchantComment();
                }
            }
        });
        /**
         * 预约
         */
        reservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(MerchantInfoActivity.this)) {
                    presenter.openApplyWeb();
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        //注册EventBus事件监听
        EventBus.getDefault().register(this);
        // Registering before the load starts lets comment-update events arrive as soon as the
        // screen exists. The dialog shown here stays up until setView or httpFail dismisses it.
        showProgressDialogCanCel("正在加载...请稍候...", false);
        // The extras may be null and are passed unchecked. isBundleNull is the callback that
        // closes the screen with a message.
        presenter.initView(getIntent().getExtras());
        presenter.postUmentEvent(212);
    }

    /**
     * Success path of a load. It stores the fragment list for EventBus forwarding, swaps the empty
     * layout for the app bar, and fills the header from info.
     */
    @Override
    public void setView(MerchantInfo info, List<MerchantCommentFragment> fragments) {
        fragment = fragments;
        dismissProgressDialog();
        emptyView.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        // The toolbar becomes the action bar only here, so the navigation arrow appears only after
        // a successful load. The default home-as-up is turned off, and the white icon's click is
        // routed to onBackPressed, which means through the presenter.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //头部图片
        topImage.setImageURI(info.imageUrl);
        // imageCount is inserted with %s, so a count of 5 is shown as "5张".
        imageCountView.setText(String.format("%s张", info.imageCount));
        //机构名字
        hospitalNameView.setText(info.merchantName);
        //机构标签
        if (TextUtils.isEmpty(info.tag)) {
            iconOneView.setVisibility(View.GONE);
        } else {
            iconOneView.setVisibility(View.VISIBLE);
            iconOneView.setText(info.tag);
        }
        // follows == 1 gives the unfollow look. Any other value, 0 included, gives the follow
        // button.
        if (info.follows == 1) {
            mFollow.setText("取消关注");
            mFollow.setTextColor(getResources().getColor(R.color.gery_66));
            mFollow.setBackgroundResource(R.drawable.gery_color_sup);
        } else {
            mFollow.setText("+ 关注");
            mFollow.setTextColor(getResources().getColor(R.color.theme_color));
            mFollow.setBackgroundResource(R.drawable.theme_color_sup);
        }
        // Only the value 2 hides reservation. No branch shows it again, so otherwise it keeps the
        // layout's own visibility.
        if (info.apply_free_appointment == 2) {
            reservationLayout.setVisibility(View.GONE);
        }

        salesCountView.setText(String.format("月消费量%s", info.salesCount));
        hospitalAddress.setText(info.address);
        titleView.setText("商家详情");
        // Asks the collapsing layout to measure again after the header texts change size.
        collapsingToolbarLayout.requestLayout();
        TopViewAdapter adapter = new TopViewAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so no comment page is torn down while swiping. With 3
        // fragments, the limit is 3.
        viewPager.setOffscreenPageLimit(fragments.size());
    }


    /**
     * Error path. It hides the app bar and shows the empty layout with the message. Type 1 uses
     * the empty-content image and hides retry. Every other type uses the no-network image and
     * shows the retry button, which calls getMerchantInfo again.
     */
    @Override
    public void httpFail(String message, int type) {
        dismissProgressDialog();
        emptyView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                emptyText.setText(message);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_combo_empry));
                emptyBtn.setVisibility(View.GONE);
                break;
            default:
                emptyText.setText(message);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
                emptyBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a new adapter on each call, so the latest list fully replaces earlier numbers. A
     * row's position here is what onCallPhone receives.
     */
    @Override
    public void setPhoneDialog(List<String> list) {
        CallPhoneAdapter adapter = new CallPhoneAdapter(this, list);
        phoneList.setAdapter(adapter);
    }

    /**
     * Pages straight over the list it is given, so that list's size sets the page count.
     * FragmentPagerAdapter keeps each instance in the FragmentManager once created.
     */
    public class TopViewAdapter extends FragmentPagerAdapter {
        public List<MerchantCommentFragment> fragments;

        public TopViewAdapter(FragmentManager manager, List<MerchantCommentFragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void showPhoneDialog() {
        //顯示在下面
        phoneDialog.show();

    }

    @Override
    public void dismissPhoneDialog() {
        phoneDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    /**
     * Called when the presenter finds no usable extras. It shows the message and closes the
     * screen.
     */
    @Override
    public void isBundleNull(String message) {
        showShortToast(message);
        finish();
    }

    /**
     * Applies the result of httpFollowMerchant. FOLLOW_CONFIRM switches to the unfollow look and
     * logs an analytics event. FOLLOW_CANCEL restores the follow look and logs another event. Any
     * other opt changes nothing.
     */
    @Override
    public void isFollow(int opt) {
        switch (opt) {
            case MerchantInfoPresenter.FOLLOW_CONFIRM:
                mFollow.setText("取消关注");
                mFollow.setTextColor(getResources().getColor(R.color.gery_99));
                mFollow.setBackgroundResource(R.drawable.gery_color_sup);
                MobclickAgent.onEvent(this, "20");

                showShortToast("关注成功");
                break;

            case MerchantInfoPresenter.FOLLOW_CANCEL:
                mFollow.setText("+ 关注");
                mFollow.setTextColor(getResources().getColor(R.color.theme_color));
                mFollow.setBackgroundResource(R.drawable.theme_color_sup);
                MobclickAgent.onEvent(this, "21");
                showShortToast("取消成功");
                break;
        }
    }

    /**
     * Status 1 lets the presenter open the comment screen. Any other status only shows msg as a
     * dialog title, with a confirm button that just closes the dialog.
     */
    @Override
    public void openComment(int status, String msg) {
        if (status == 1) {
            presenter.openCommentActivity();
        } else {
            AlertDialog.Builder singleChoiceDialog =
                    new AlertDialog.Builder(this);
            singleChoiceDialog.setTitle(msg);
            singleChoiceDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            singleChoiceDialog.show();
        }
    }

    @Override
    public void onfinish() {
        finish();
    }

    /**
     * Does not call super, so closing is left to the presenter, which can end the screen through
     * onfinish. The toolbar arrow and the empty-page back button both come here.
     */
    @Override
    public void onBackPressed() {
        presenter.onFinish();
    }

    /**
     * Pairs with the register call in doMoreInOnCreate. EventBus keeps a reference to the activity
     * until this runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除EventBus事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the same list instance that setView receives. It starts empty, so onEventMainThread
     * does nothing before the first successful load.
     */
    public List<MerchantCommentFragment> fragment = new ArrayList<>();

    /**
     * EventBus calls this on the main thread for posted BaseEvents. Only RE_COMMENT_DATA from
     * OrderCommentActivity is handled: its "value" string is forwarded to the first comment
     * fragment. Other sources and action types are ignored.
     */
    public void onEventMainThread(BaseEvent action) {
        if (action.activityName.equals("OrderCommentActivity")) {
            switch (action.actionType) {
                case BaseAction.RE_COMMENT_DATA:
                    String name = action.bundle.getString("value");
                    LogUtils.d("ccccaaaaaazzzz", name);
                    if (fragment != null && fragment.size() > 0) {
                        LogUtils.d("ccccaaaaaazzzz", name);
                        fragment.get(0).onNotify(name);
                    }
                    break;
            }
        }

    }
}
