/*
 * Shows one mall item's details and turns the user's choices into an order request for
 * MakeOrderActivity. On create it requests the user's health-coin balance, the item's details and
 * its specification groups. Each reply fills shared fields: prices, stock, gallery pictures, spec
 * lists and the balance. Clicks then read those fields: the count buttons and the price picker
 * recompute the total, and the exchange button first opens the spec panel, then checks coins and
 * spec choices before starting the order screen with the collected values. A bottom dialog shares
 * the item by link, using a cached picture when there is one.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.StandardAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.bean.CommodityStandard;
import com.velsaria.syouhui.bean.StandardChildren;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.flow.FlowLayout;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerWebView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.pager.AutoScrollViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class CommodityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to LogUtils.d in each response handler, so every raw server reply is logged under
     * it.
     */
    public static final String TAG = "CommodityActivity"; //获取Tag

    // 头部
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    // 商品详情
    private AutoScrollViewPager mPagerView;
    private LinearLayout mIndicator;
    private TextView mNameView, mCostView, mReferenceCostView, mAmountView;
    /**
     * One dot per gallery picture, in pager order. It is rebuilt by initIndicator, and
     * drawIndicator looks dots up by page index, so its size must match the pager's page count.
     */
    private ArrayList<ImageView> mIndicatorGroup;
    private ImageView mPriceIcon;
    private LinearLayout mCommodityPriceView;
    private InnerWebView mDetailsView;
    /**
     * Overlay shown together with mStandardLayout. Every path that opens or closes the spec panel
     * toggles both views and mStandardIsShow together.
     */
    private View mMaskingView;
    // 规格界面
    private ScrollView mStandardLayout;
    private ImageView mCloseView, mMinusCountView, mAddCountView;
    private TextView mCountView, mTypeOne, mTypeTwo, mTypeThree, mPriceView;
    private FlowLayout mFlowOne, mFlowTwo, mFlowThree;
    private TextView mExchangeBtn;
    /**
     * One adapter per spec group; index 0, 1 and 2 of mStandardList feed the first, second and
     * third adapter. Groups past the third are never displayed.
     */
    private StandardAdapter mOneTypeAdapter;
    private StandardAdapter mTwoTypeAdapter;
    private StandardAdapter mThreeTypeAdapter;
    // 错误
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    private Button mErrorBtn;
    // 更多dialog
    private Dialog moreDialog;
    private TextView mWeChatFriend, mWeChatGroup, mQQZone, mReport;
    private View line;
    private Button mMoreCancel;
    // 分享出去的图片
    private Bitmap shareBitmap;
    // 分享出去的URL
    private String shareUrl = "";
    /**
     * 商品的具体介绍
     */
    private String mHtmlHeader = "<html><style>iframe{max-width:100% !important;height:auto !important;}img{max-width:100% !important;height:auto !important;}div,section,p{max-width:100% !important;}</style><body>";
    /**
     * httpGetCommodity wraps the server's HTML description between mHtmlHeader and this footer.
     * The header's CSS caps iframes, images and block elements at 100% width, so wide content fits
     * the web view.
     */
    private String mHtmlFooter = "</body></html>";
    /**
     * 轮播图片对象
     */
    private List<String> mPics;
    /**
     * 各分类显示的的字符串
     */
    private String mOneString = "", mTwoString = "", mThreeString = "";
    /**
     * 规格选项是否显示
     */
    private boolean mStandardIsShow = false;
    /**
     * 购买的商品数量
     */
    private int mBuyCount = 1;
    /**
     * 自己的健康币
     */
    private int personGold = 0;
    /**
     * 健康币是否获取失败
     */
    private boolean goldFailed = false;
    /**
     * 商品的各项属性的对象
     */
    private List<CommodityStandard> mStandardList;

    /**
     * 传递进来的Bundle
     */
    private Bundle bundle;
    /**
     * 商品的ID
     */
    private int commodityId;

    /**
     * 各种情况的价格
     */
    private float purePrice = 0;
    /**
     * Unit prices from the detail reply, parsed from strings. purePrice is money only, pureGold is
     * coins only, and mixPrice plus mixGold form the mixed option; each is multiplied by mBuyCount
     * when totals are computed.
     */
    private float pureGold = 0;
    private float mixPrice = 0;
    private float mixGold = 0;

    /**
     * Display labels for the available price options, in picker order. Element 0 is shown as the
     * initial price.
     */
    private List<String> mPriceList;
    /**
     * Price-type codes read by index alongside mPriceList. Picker value v selects element v - 1,
     * which is parsed into currentSelectType.
     */
    private List<String> mSelectString;
    /**
     * Number of price options reported by Commodity.getPriceView. When it exceeds 1, the price row
     * becomes tappable and the picker is filled.
     */
    private int currentPriceCount = 0;
    /**
     * Selected price type. setCommodityTotalPrice and checkPersonalGold treat 1 as money only, 2
     * as money plus coins and 3 as coins only; it is also sent to the order screen as price_type.
     */
    private int currentSelectType = 0;
    private NumberPicker pricePicker;
    private Button priceCancel, priceConfirm;
    private Dialog priceDialog;
    /**
     * All price labels joined with "、", shown in mCostView and sent to the order screen as
     * show_price.
     */
    private String mShowPrice = "";

    /**
     * 显示商品
     */
    private Commodity mCommodity;

    /**
     * Share helpers and preferences created in initialization. The share clicks use them.
     */
    private WXShare wechar;
    private QQShares qqShares;
    private AppSharePreference appSp;
    // 分享图片地址
    private String shareImage;

    /**
     * Set only by the error button before a retry and cleared by either outcome of
     * httpGetCommodity. While true, further retry taps are ignored.
     */
    private boolean isLoading = false;

    /**
     * Fixed text sent with every WeChat and QQ share.
     */
    private String shareMessage = "我在圣卫士圣友商城发现了一个不错的商品,赶快来看看吧.";

    /**
     * Returns false without reading the saved state, so the screen is rebuilt from the intent and
     * network each time.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * Sets the layout before the status bar tint, so every findViewById in findViews runs against
     * this layout.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_details);
        setSystemTintColor(R.color.theme_color);
    }

    /**
     * Looks up every view and builds both bottom dialogs once. initialization and bindEvent
     * dereference these fields, so they must run after this method.
     */
    @Override
    protected void findViews() {
        // 头部
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        // 轮播图以及商品介绍
        mPagerView = (AutoScrollViewPager) findViewById(R.id.banner_viewpager);
        mIndicator = (LinearLayout) findViewById(R.id.indicator);
        mNameView = (TextView) findViewById(R.id.item_name);
        mCostView = (TextView) findViewById(R.id.item_cost);
        mReferenceCostView = (TextView) findViewById(R.id.item_reference_cost);
        mAmountView = (TextView) findViewById(R.id.item_amount);
        mDetailsView = (InnerWebView) findViewById(R.id.item_web);
        mMaskingView = findViewById(R.id.item_masking);
        // 自定义规格界面
        mStandardLayout = (ScrollView) findViewById(R.id.type_layout);
        mCloseView = (ImageView) findViewById(R.id.item_close);
        mMinusCountView = (ImageView) findViewById(R.id.item_minus);
        mAddCountView = (ImageView) findViewById(R.id.item_add);
        mCountView = (TextView) findViewById(R.id.item_count);
        mTypeOne = (TextView) findViewById(R.id.type_one);
        mFlowOne = (FlowLayout) findViewById(R.id.flow_one);
        mTypeTwo = (TextView) findViewById(R.id.type_two);
        mFlowTwo = (FlowLayout) findViewById(R.id.flow_two);
        mTypeThree = (TextView) findViewById(R.id.type_three);
        mFlowThree = (FlowLayout) findViewById(R.id.flow_three);
        mCommodityPriceView = (LinearLayout) findViewById(R.id.bottom_layout);
        mPriceView = (TextView) findViewById(R.id.price);
        mPriceIcon = (ImageView) findViewById(R.id.price_more);
        mExchangeBtn = (TextView) findViewById(R.id.commodity_exchange);
        // 错误页面
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorBtn = (Button) findViewById(R.id.error_btn);
        // 更多dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_kl_more, null);
        // The share dialog's views come from dialogView rather than the activity layout, so they
        // are only reachable through these fields.
        mWeChatFriend = dialogView.findViewById(R.id.more_chat_friend);
        mWeChatGroup = dialogView.findViewById(R.id.more_chat_group);
        mQQZone = dialogView.findViewById(R.id._more_qq_space);
        mReport = dialogView.findViewById(R.id.more_report);
        line = dialogView.findViewById(R.id.line);
        // The report entry, its divider and the collect entry are hidden, so this screen's dialog
        // offers only the three share targets and cancel.
        mReport.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        TextView mCollect = dialogView.findViewById(R.id.more_collect);
        mMoreCancel = dialogView.findViewById(R.id.more_cancel);
        moreDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);
        mCollect.setVisibility(View.GONE);
        // 价格方式选择
        View numberView = LayoutInflater.from(this).inflate(R.layout.dialog_price_select, null);
        // The picker's range and labels are set later, in httpGetCommodity, and only when more
        // than one price option exists.
        pricePicker = numberView.findViewById(R.id.price_picker);
        priceCancel = numberView.findViewById(R.id.price_cancel);
        priceConfirm = numberView.findViewById(R.id.price_confirm);
        priceDialog = DialogCreator.createNormalDialog(this, numberView, DialogCreator.Position.BOTTOM);
    }

    /**
     * Reads the item id from the intent extras and sets up helpers, spec adapters and the
     * description web view. The extras bundle is kept because the exchange flow adds order fields
     * to it and forwards it.
     */
    @Override
    protected void initialization() {
        bundle = getIntent().getExtras();
        // Without extras, the user gets a toast and the screen backs out. The rest of the method
        // still runs, so the views are still set up.
        if (bundle == null) {
            showShortToast("数据错误,退出界面");
            onBackPressed();
        } else {
            commodityId = bundle.getInt("id");
        }
        mAppBarTitle.setText("商品详情");
        mAppBarMore.setImageResource(R.drawable.more);
        mAppBarMore.setVisibility(View.VISIBLE);
        // 微信&QQ
        appSp = new AppSharePreference(this);
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        wechar.init();
        qqShares.init();

        // Starts these lists empty so clicks and loops that arrive before the replies see empty
        // lists rather than null.
        mPics = new ArrayList<>();
        mPriceList = new ArrayList<>();
        mSelectString = new ArrayList<>();
        mStandardList = new ArrayList<>();
        mOneTypeAdapter = new StandardAdapter();
        mTwoTypeAdapter = new StandardAdapter();
        mThreeTypeAdapter = new StandardAdapter();

        mFlowOne.setAdapter(mOneTypeAdapter);
        mFlowTwo.setAdapter(mTwoTypeAdapter);
        mFlowThree.setAdapter(mThreeTypeAdapter);

        // Shows the starting quantity of 1. The count buttons keep mBuyCount at 1 or more.
        mCountView.setText(String.valueOf(mBuyCount));
        // 商品介绍
        mDetailsView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and plugins are enabled so embedded media in the HTML description can run.
        // File access stays off.
        mDetailsView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mDetailsView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mDetailsView.getSettings().setAllowFileAccess(false);
        // The description view is hidden before each load and shown only in onPageFinished, so
        // half-rendered HTML is never visible.
        mDetailsView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mDetailsView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Routes all buttons and dialog controls to onClick, and wires the pager and the three spec
     * flows to their handlers.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);
        // 规格界面
        mCloseView.setOnClickListener(this);
        mMinusCountView.setOnClickListener(this);
        mAddCountView.setOnClickListener(this);
        // 错误页面
        mErrorBtn.setOnClickListener(this);
        mWeChatFriend.setOnClickListener(this);
        mWeChatGroup.setOnClickListener(this);
        mQQZone.setOnClickListener(this);
        mMoreCancel.setOnClickListener(this);

        mCommodityPriceView.setOnClickListener(this);
        priceCancel.setOnClickListener(this);
        priceConfirm.setOnClickListener(this);

        // Keeps the indicator dots in step with the visible banner page. initIndicator must have
        // built the dots before pages can be selected.
        mPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                drawIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Records the tapped option's name for checkCommodityNature and re-renders the group with
        // only that option checked. The second and third flows do the same for indices 1 and 2.
        mFlowOne.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, long id) {
                mOneString = mStandardList.get(0).getChildrenList().get(position).getName();
                mOneTypeAdapter.setData(setStandardTrue(mStandardList.get(0).getChildrenList(), position));
            }
        });

        mFlowTwo.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, long id) {
                mTwoString = mStandardList.get(1).getChildrenList().get(position).getName();
                mTwoTypeAdapter.setData(setStandardTrue(mStandardList.get(1).getChildrenList(), position));
            }
        });

        mFlowThree.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, long id) {
                mThreeString = mStandardList.get(2).getChildrenList().get(position).getName();
                mThreeTypeAdapter.setData(setStandardTrue(mStandardList.get(2).getChildrenList(), position));
            }
        });

    }

    /**
     * Starts the three requests together. Their replies can arrive in any order, and each writes
     * its own fields.
     */
    @Override
    protected void doMoreInOnCreate() {
        // 积分请求
        httpGetGold();
        httpGetCommodity();
        httpGetStandard();

    }

    /**
     * Handles every click on the screen and in its two dialogs, keyed by view id.
     */
    @SuppressWarnings("all")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.item_close:
                mStandardLayout.setVisibility(View.GONE);
                mMaskingView.setVisibility(View.GONE);
                mStandardIsShow = false;
                mExchangeBtn.setText("我要兑购");
                break;
            case R.id.item_minus:
                // The count never drops below 1. For example, at 1 a tap gives 0, which is reset
                // to 1, and the total is recomputed.
                mBuyCount--;
                if (mBuyCount <= 1) {
                    mBuyCount = 1;
                }
                mCountView.setText(String.valueOf(mBuyCount));
                setCommodityTotalPrice();
                break;
            case R.id.item_add:
                // The count is capped at the remaining stock. With 3 left, a tap from 3 gives 4,
                // which is clamped to 3. With 0 left it stays at 1; the exchange button is
                // disabled in that case anyway.
                mBuyCount++;
                if (mBuyCount >= mCommodity.getSurplus()) {
                    if (mCommodity.getSurplus() == 0) {
                        mBuyCount = 1;
                    } else {
                        mBuyCount = mCommodity.getSurplus();
                    }
                }
                mCountView.setText(String.valueOf(mBuyCount));
                setCommodityTotalPrice();
                break;
            // The price picker opens only while the spec panel is closed. This row is disabled
            // when there is at most one price option.
            case R.id.bottom_layout:
                if (!mStandardIsShow) {
                    priceDialog.show();
                }
                break;
            case R.id.commodity_exchange:
                // Taps by a user who is not logged in do nothing here. Otherwise it is a two-step
                // flow: the first tap opens the spec panel, and the second validates and places
                // the order.
                if (AuthLogin.getInstance().isLogin(this)) {
                    // 查看健康币是否够
                    if (goldFailed) {
                        // A failed balance request blocks ordering and starts a new balance
                        // request, so the next tap can succeed.
                        showShortToast("健康币获取失败,请稍后再试");
                        httpGetGold();
                        return;
                    }
                    // Checks the selected price type's coin cost for the current count against the
                    // balance before the spec panel opens and again before the order is placed.
                    if (!checkPersonalGold()) {
                        showShortToast("健康币不足");
                        return;
                    }
                    // checkCommodityNature returns null after a toast when a spec group has no
                    // selection. The panel then stays open so the user can finish choosing.
                    if (mStandardIsShow) {
                        String typeString = checkCommodityNature();
                        if (typeString == null) {
                            return;
                        }
                        mStandardLayout.setVisibility(View.GONE);
                        mMaskingView.setVisibility(View.GONE);
                        mStandardIsShow = false;
                        mExchangeBtn.setText("我要兑购");
                        // The order fields are added to the intent's own extras, so
                        // MakeOrderActivity also receives the original id.
                        bundle.putString("type_string", typeString);
                        bundle.putInt("count", mBuyCount);
                        bundle.putInt("price_type",currentSelectType);
                        bundle.putString("show_price",mShowPrice);
                        bundle.putParcelable("item", mCommodity);
                        Intent intent = new Intent(this, MakeOrderActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // The first tap only opens the panel and relabels the button for
                        // submitting. Nothing is sent yet.
                        mMaskingView.setVisibility(View.VISIBLE);
                        mStandardLayout.setVisibility(View.VISIBLE);
                        mStandardIsShow = true;
                        mExchangeBtn.setText("提交订单");
                    }
                }
                break;
            case R.id.error_btn:
                // Guards against starting duplicate detail and spec requests while a retry is
                // still loading.
                if (!isLoading) {
                    isLoading = true;
                    httpGetCommodity();
                    httpGetStandard();
                }
                break;
            case R.id.navigation_more:
                // Sharing needs a loaded item, so taps before the details arrive are ignored.
                if (mCommodity == null) {
                    break;
                }
                // Takes the main image from the in-memory cache if it is already there. The share
                // clicks retry and then fall back to the app icon.
                shareBitmap = getBitmapFromCache(mCommodity.getImageUrl());

                moreDialog.show();
                break;
            case R.id.more_chat_friend:
                // The bitmap is filled from the cache or the app icon before sharing, so the
                // WeChat call always gets a bitmap.
                if (shareBitmap == null) {
                    shareBitmap = getBitmapFromCache(mCommodity.getImageUrl());

                    if (shareBitmap == null) {
                        Resources res = getResources();
                        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon);
                        shareBitmap = bmp;
                    }
                }
                moreDialog.dismiss();
                // Sets the share flags in preferences and applies them before handing off to the
                // WeChat helper.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("function").apply();
                // The second argument is the only difference from the group share below (0 here, 1
                // there).
                wechar.share(shareMessage, 0, shareUrl, shareBitmap, mCommodity.getName());

                break;
            case R.id.more_chat_group:
                if (shareBitmap == null) {
                    shareBitmap = getBitmapFromCache(mCommodity.getImageUrl());

                    if (shareBitmap == null) {
                        Resources res = getResources();
                        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon);
                        shareBitmap = bmp;
                    }
                }
                moreDialog.dismiss();
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("function").apply();
                wechar.share(shareMessage, 1, shareUrl, shareBitmap, mCommodity.getName());

                break;
            case R.id._more_qq_space:
                // QQ sharing gets the image URL rather than a bitmap, so no cache lookup is
                // needed.
                moreDialog.dismiss();
                appSp.putStatusShareState(true);
                appSp.putModify("function").apply();
                qqShares.share(shareMessage, mCommodity.getName(), shareUrl,
                        mCommodity.getImageUrl(), 100);
                break;
            case R.id.more_cancel:
                moreDialog.dismiss();
                break;
            case R.id.price_cancel:
                priceDialog.dismiss();
                break;
            case R.id.price_confirm:
                // Picker values start at 1, so value v maps to index v - 1 of mSelectString; for
                // example, value 2 reads element 1. The total is then recomputed for the new type.
                currentSelectType = Integer.valueOf(mSelectString.get(pricePicker.getValue() - 1));
                setCommodityTotalPrice();
                priceDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Back closes the spec panel first, with the same reset as the close button. It leaves the
     * screen only when the panel is already closed.
     */
    @Override
    public void onBackPressed() {
        if (mStandardIsShow) {
            mStandardLayout.setVisibility(View.GONE);
            mMaskingView.setVisibility(View.GONE);
            mStandardIsShow = false;
            mExchangeBtn.setText("我要兑购");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the total label for the current price type and count. An unknown type leaves the
     * label empty.
     */
    @SuppressWarnings("all")
    private void setCommodityTotalPrice() {
        String totalString = "";
        BigDecimal bigCount = new BigDecimal(mBuyCount);
        switch (currentSelectType) {
            case 1:
                // The float goes through String.valueOf before BigDecimal, so 19.9f becomes
                // exactly 19.9. With a count of 3, the label reads "59.7元" rather than a long
                // binary expansion.
                BigDecimal pureP = new BigDecimal(String.valueOf(purePrice));
                BigDecimal mPurePrice = pureP.multiply(bigCount);
                totalString = String.format("%s元",mPurePrice);
                break;
            case 2:
                BigDecimal mixP = new BigDecimal(String.valueOf(mixPrice));
                BigDecimal mMixPrice = mixP.multiply(bigCount);
                // The money part uses BigDecimal, but the coin part is multiplied as a float and
                // truncated. For example, 12.5 × 3 = 37.5 gives 37.
                totalString = String.format("%s元+%s健康币",mMixPrice, Float.valueOf(mixGold * mBuyCount).intValue());
                break;
            case 3:
                // Coins-only totals are formatted from the float product, so 100 × 2 prints as
                // "200.0".
                totalString = String.format("%s健康币", pureGold * mBuyCount);
                break;
            default:
                break;
        }
        mPriceView.setText(totalString);
    }

    /**
     * 查看个人健康币是否够用
     */
    private boolean checkPersonalGold() {
        // Coin cost is 0 for type 1 and for any unknown type, so those types pass whenever the
        // balance is not negative.
        float totalGold = 0;
        switch (currentSelectType) {
            case 1:
                break;
            case 2:
                totalGold = mBuyCount * mixGold;
                break;
            case 3:
                totalGold = mBuyCount * pureGold;
                break;
            default:
                break;
        }
        // Compares the integer balance with the float cost. For example, a balance of 37 passes
        // against 12.5 × 3 = 37.5 only if it is 38 or more.
        if (personGold >= totalGold) {
            return true;
        }
        return false;
    }

    /**
     * Builds the spec summary sent to the order screen, such as "Color/Red Size/L" for two groups,
     * with one "name/choice" pair per group and a space between pairs. If any of the first three
     * groups has no selection, it shows a toast naming that group and returns null.
     */
    private String checkCommodityNature() {
        String typeString = "";
        if (mStandardList.size() >= 1) {    // size >= 1
            if (TextUtils.isEmpty(mOneString)) {
                showShortToast(String.format("请选择商品：%s", mStandardList.get(0).getName()));
                return null;
            }
            // typeString is still empty here, so the first pair has no leading space. Later pairs
            // are prefixed with a space.
            typeString = String.format("%s%s/%s", typeString,mStandardList.get(0).getName(),mOneString);
        }
        if (mStandardList.size() >= 2) {   // size >= 2
            if (TextUtils.isEmpty(mTwoString)) {
                showShortToast(String.format("请选择商品：%s", mStandardList.get(1).getName()));
                return null;
            }
            typeString = String.format("%s %s/%s", typeString,mStandardList.get(1).getName(),mTwoString);
        }
        if (mStandardList.size() >= 3) {   // size >= 3
            if (TextUtils.isEmpty(mThreeString)) {
                showShortToast(String.format("请选择商品：%s", mStandardList.get(2).getName()));
                return null;
            }
            typeString = String.format("%s %s/%s", typeString,mStandardList.get(2).getName(),mThreeString);
        }
        return typeString;
    }

    /**
     * Marks only the entry at position as checked and returns the same list, changed in place, so
     * the spec objects themselves keep the selection.
     */
    private List<StandardChildren> setStandardTrue(List<StandardChildren> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position)
                list.get(i).setCheck(true);
            else
                list.get(i).setCheck(false);
        }

        return list;
    }

    /**
     * 初始化指示器
     */
    private void initIndicator(List<String> list) {
        // The dot list is reused across reloads and emptied so stale dots from an earlier load are
        // not kept.
        if (mIndicatorGroup == null) {
            mIndicatorGroup = new ArrayList<>();
        } else {
            mIndicatorGroup.clear();
        }
        // Removes old dots from the layout, then adds one per picture with 10-pixel side margins.
        mIndicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.point_unchecked);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mIndicator.addView(imageView, layoutParams);
            // The first dot starts checked because the pager is set to item 0 right after this
            // call.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_checked);
            }
            mIndicatorGroup.add(imageView);
        }
    }

    /**
     * 绘制指示器
     */
    private void drawIndicator(int index) {
        // Checks the dot at index and clears all the others. Requires initIndicator to have run,
        // or mIndicatorGroup is null.
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (index == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    /**
     * 轮播图功能
     */
    class AdvertisementAdapter extends SimpleViewPagerAdapter<String> {

        /**
         * Banner pager adapter over the picture URLs. Each page is an ImageView loaded from its
         * URL.
         */
        public AdvertisementAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public List<View> inflateContent(List<String> data) {
            // Inflates one image page per URL and starts loading it with a placeholder resource
            // and the requested size of 800 by 600.
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(CommodityActivity.this);
            // Loops over mPics, which is the same list httpGetCommodity passes as data.
            for (int i = 0; i < mPics.size(); i++) {
                ImageView view = (ImageView) inflater.inflate(R.layout.view_guide_page, null);
                views.add(view);
                VolleyImageLoader.getInstance(CommodityActivity.this).showImage(view, mPics.get(i), R.drawable.default_img, 800, 600);
            }
            return views;
        }
    }

    /**
     * 获取商品详情
     */
    public void httpGetCommodity() {
        // Shows a progress dialog, then posts the item id with the session values. Both reply
        // handlers dismiss the dialog and clear isLoading.
        showProgressDialogCanCel("正在加载商品信息...请稍后...", false);
        String url = "https://203.0.113.10:8693/v9/shop/commoditiesInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("commodities_id", String.valueOf(commodityId));
        // On success, this fills the item, share link, gallery, prices, stock and description. On
        // a failed result or a network error, it shows the error layout with a retry button.
        VolleyRequest request = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    mErrorLayout.setVisibility(View.GONE);
                    JSONObject data = responseResult.getData();
                    mCommodity = Commodity.getEntity(data, 10);

                    shareUrl = data.optString("share_url");
                    shareImage = data.optString("image");

                    JSONArray array = data.optJSONArray("gallery");
                    // The list is cleared before refilling, because the pager adapter and
                    // indicators are rebuilt from it on every successful load.
                    mPics.clear();
                    for (int i = 0; i < array.length(); i++) {
                        mPics.add(array.optString(i));
                    }
                    // An empty gallery falls back to the item's main image, so the pager and
                    // indicator always have at least one page.
                    if (mPics.size() != 0) {
                        initIndicator(mPics);
                    } else {
                        mPics.add(mCommodity.getImageUrl());
                        initIndicator(mPics);
                    }
                    mPagerView.setAdapter(new AdvertisementAdapter(CommodityActivity.this, mPics));
                    mPagerView.setCurrentItem(0);
                    mNameView.setText(mCommodity.getName());
                    // 设置各类型价格
                    purePrice = Float.valueOf(data.optString("dan_price"));
                    // Each price is parsed with Float.valueOf on the string field, and the four
                    // values feed Commodity.getPriceView.
                    pureGold = Float.valueOf(data.optString("dan_health_currency"));
                    mixPrice = Float.valueOf(data.optString("bo_price"));
                    mixGold = Float.valueOf(data.optString("bo_health_currency"));
                    // The returned bundle supplies the price labels, the parallel type codes and
                    // the option count. The first type code becomes the default selection.
                    Bundle bundle = Commodity.getPriceView(purePrice, pureGold, mixPrice, mixGold);
                    mPriceList = bundle.getStringArrayList("price_list");
                    mSelectString = bundle.getStringArrayList("type");
                    currentPriceCount = bundle.getInt("price_count");
                    currentSelectType = Integer.valueOf(mSelectString.get(0));
                    mShowPrice = "";
                    // Joins the labels with "、". For example, "10元" and "100健康币" become
                    // "10元、100健康币".
                    for (String item: mPriceList) {
                        if (TextUtils.isEmpty(mShowPrice)) {
                            mShowPrice = item;
                        } else {
                            mShowPrice = mShowPrice + "、" + item;
                        }
                    }
                    // 设置价格选择
                    mCostView.setText(mShowPrice);
                    mPriceView.setText(mPriceList.get(0));
                    // With two or more options, the row is enabled and the picker is given values
                    // 1 through n, showing the labels. With one option, the arrow is hidden and
                    // the row is disabled.
                    if (currentPriceCount > 1) {
                        mPriceIcon.setVisibility(View.VISIBLE);
                        mCommodityPriceView.setEnabled(true);
                        mCommodityPriceView.setFocusable(true);
                        pricePicker.setMaxValue(mPriceList.size());
                        pricePicker.setMinValue(1);
                        String[] priceArray = mPriceList.toArray(new String[mPriceList.size()]);
                        pricePicker.setDisplayedValues(priceArray);
                        pricePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    } else {
                        mPriceIcon.setVisibility(View.INVISIBLE);
                        mCommodityPriceView.setEnabled(false);
                        mCommodityPriceView.setFocusable(false);
                    }

                    mReferenceCostView.setText(String.format("(市场参考价：%s元)", mCommodity.getMarketPrice()));
                    mAmountView.setText(String.format("剩余%s件", mCommodity.getSurplus()));
                    // Out-of-stock items cannot be ordered, because the exchange button is
                    // disabled.
                    if (mCommodity.getSurplus() == 0) {
                        mExchangeBtn.setClickable(false);
                        mExchangeBtn.setEnabled(false);
                    }

                    String detail = data.optString("commodities_desc");
                    // The view is hidden before loading, and the WebViewClient set in
                    // initialization shows it again when the page finishes.
                    mDetailsView.setVisibility(View.GONE);
                    mDetailsView.loadDataWithBaseURL(null, mHtmlHeader + detail + mHtmlFooter, "text/html", "UTF-8", null);
                } else {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorText.setText("该商品信息不存在,点击刷新试试？");
                    mErrorBtn.setText("点击刷新");
                    mErrorBtn.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading here lets the retry button start a new request after a
                // network error.
                isLoading = false;
                dismissProgressDialog();
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorText.setText("请检查您的网络设备,稍后再试一试");
                mErrorBtn.setText("点击刷新");
                mErrorBtn.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取商品规格
     */
    public void httpGetStandard() {
        // Fetches up to three spec groups for the item and shows a title and option flow for each
        // group present. A network error shows the same retry layout as the detail request.
        String url = "https://203.0.113.10:8693/v9/shop/commoditiesProperty";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("commodities_id", String.valueOf(commodityId));
        VolleyRequest request = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // Replaces the whole spec list. Choices stored earlier in mOneString and the
                    // other selection strings are not cleared.
                    mStandardList = CommodityStandard.getList(data.optJSONArray("list"));
                    // Each group's views are made visible only if the list has that many entries,
                    // so items with fewer groups keep the extra rows hidden.
                    if (mStandardList.size() >= 1) {    // size >= 1
                        mTypeOne.setVisibility(View.VISIBLE);
                        mFlowOne.setVisibility(View.VISIBLE);
                        mTypeOne.setText(mStandardList.get(0).getName());
                        mOneTypeAdapter.setData(mStandardList.get(0).getChildrenList());
                    }
                    if (mStandardList.size() >= 2) {   // size >= 2
                        mTypeTwo.setVisibility(View.VISIBLE);
                        mFlowTwo.setVisibility(View.VISIBLE);
                        mTypeTwo.setText(mStandardList.get(1).getName());
                        mTwoTypeAdapter.setData(mStandardList.get(1).getChildrenList());
                    }
                    if (mStandardList.size() >= 3) {   // size >= 3
                        mTypeThree.setVisibility(View.VISIBLE);
                        mFlowThree.setVisibility(View.VISIBLE);
                        mTypeThree.setText(mStandardList.get(2).getName());
                        mThreeTypeAdapter.setData(mStandardList.get(2).getChildrenList());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorText.setText("请检查您的网络设备,稍后再试一试");
                mErrorBtn.setText("点击刷新");
                mErrorBtn.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取健康币
     */
    private void httpGetGold() {
        // Without a login, the balance is 0 and no request is made.
        if (!AuthLogin.getInstance().isLogin()) {
            personGold = 0;
        } else {
            // Sends the user id with the session values and stores the user's health-coin balance
            // from the reply.
            String url = "https://203.0.113.10:8693/v9/score/userScore";
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            VolleyRequest request = new VolleyRequest(1, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        // Only a successful reply clears goldFailed, so the exchange button stops
                        // retrying once the balance arrives.
                        personGold = data.optInt("user_health_currency");
                        goldFailed = false;
                    } else {
                        // A non-success reply resets the balance to 0 but leaves goldFailed
                        // unchanged, so the order is then refused for insufficient coins whenever
                        // it costs coins.
                        personGold = 0;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only transport errors set this flag, which makes the exchange button refuse
                    // and re-request the balance.
                    goldFailed = true;
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    /**
     * 取出图片
     */
    private Bitmap getBitmapFromCache(String url) {
        // Looks up the URL in Fresco's bitmap memory cache only, never the network. It returns
        // null when the image has not been decoded into memory yet.
        Uri uri = Uri.parse(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        // The caller-thread executor makes the lookup run synchronously, so getResult can be read
        // right away.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
        //利用dataSource获取对应的bitmap
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                Bitmap underlyingBitmap = null;
                try {
                    CloseableBitmap image = (CloseableBitmap) imageReference.get();
                    // The pixels are copied into a new ARGB_8888 bitmap before the reference is
                    // closed, so the returned bitmap stays usable after the cache entry is
                    // released.
                    underlyingBitmap = image.getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, false);
                } finally {
                    // The reference is closed even if the cast or copy throws, and the data source
                    // is closed in the outer finally.
                    CloseableReference.closeSafely(imageReference);
                }
                if (underlyingBitmap != null) {
                    return underlyingBitmap;
                }
            }
        } finally {
            dataSource.close();
        }
        // Reached when the cache has no entry or the copy returned null. Callers treat null as
        // "try again or use the app icon".
        return null;
    }

}
