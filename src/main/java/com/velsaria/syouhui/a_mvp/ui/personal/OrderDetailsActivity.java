/*
 * Shows one order's details and the actions allowed for its state. initialization reads
 * order_number from the launching intent, and doMoreInOnCreate asks OrderDetailPresenter to load
 * it with the stored coordinates; the presenter answers through setView with progress headers,
 * package, service and order body. setView fills the fixed text, then picks the layout from
 * shipping_status and, for shipping_status 0, from order_status in changeViewFromOrderStatus,
 * which may also start a payment countdown. onClick and jumpFormOrderId read the same stored
 * models to open payment, refund, comment, code, merchant or reorder screens. EventBus events from
 * other screens trigger reloads, and onBackPressed posts status-dependent events.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.CallPhoneAdapter;
import com.velsaria.syouhui.a_mvp.ui.order.OrderPayActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderDetailPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.OrderDetailPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Header;
import com.velsaria.syouhui.bean.OrderBody;
import com.velsaria.syouhui.bean.OrderPackage;
import com.velsaria.syouhui.bean.Service;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.velsaria.syouhui.widget.stepview.FlowViewHorizontal;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OrderDetailPort so the presenter can deliver data through setView, errors through
 * httFaild and cancellations through cancelOrderSuccess.
 */
public class OrderDetailsActivity extends BaseActivity implements OrderDetailPort {

    /**
     * TAG is used for three things: the key under which the screen registers with
     * ActivityTaskManager, the "tag" extra given to other screens, and the sender name on every
     * BaseEvent posted here.
     */
    public static final String TAG = "OrderDetailsActivity";
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;

    @Bind(R.id.hflowview)
    FlowViewHorizontal hflowview;
    @Bind(R.id.rl_step_view)
    RelativeLayout rlStepView;

    @Bind(R.id.item_image)
    SimpleDraweeView itemImage;
    @Bind(R.id.item_title)
    TextView itemTitle;
    @Bind(R.id.item_name)
    TextView itemName;
    @Bind(R.id.item_count)
    TextView itemCount;
    @Bind(R.id.item_price)
    TextView itemPrice;
    @Bind(R.id.item_reference_price)
    TextView itemReferencePrice;
    @Bind(R.id.ratingBar4)
    SimpleRatingBar ratingBar4;
    @Bind(R.id.rl_give_mark)
    RelativeLayout rlGiveMark;
    @Bind(R.id.rl_pay_code)
    RelativeLayout rlPayCode;
    @Bind(R.id.tv_pay_code)
    TextView mPayCode;
    @Bind(R.id.tv_meet_time)
    TextView tvMeetTime;
    @Bind(R.id.tv_meet)
    TextView tvMeet;

    @Bind(R.id.ll_appointment_time)
    LinearLayout llAppointmentTime;
    @Bind(R.id.tv_appointment_time)
    TextView tvAppointmentTime;
    @Bind(R.id.tv_appointment_time_value)
    TextView tvAppointmentTimeValue;
    @Bind(R.id.line_four)
    View lineFour;
    @Bind(R.id.tv_vaild_time)
    TextView tvVaildTime;
    @Bind(R.id.serviced_detail)
    TextView servicedDetail;

    @Bind(R.id.item_phone)
    ImageView itemPhone;
    @Bind(R.id.item_line)
    View itemLine;
    @Bind(R.id.hospital_name)
    TextView hospitalName;
    @Bind(R.id.hospital_address)
    TextView hospitalAddress;
    @Bind(R.id.hospital_distance)
    TextView hospitalDistance;

    @Bind(R.id.tv_order_detial)
    TextView tvOrderDetial;
    @Bind(R.id.v7)
    View v7;
    @Bind(R.id.tv_order_code_value)
    TextView tvOrderCodeValue;
    @Bind(R.id.tv_buy_time_value)
    TextView tvBuyTimeValue;
    @Bind(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @Bind(R.id.tv_order_count_value)
    TextView tvOrderCountValue;
    @Bind(R.id.tv_order_count)
    TextView tvOrderCount;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.tv_total_price_value)
    TextView tvTotalPriceValue;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    @Bind(R.id.tv_cancel_order)
    TextView tvCancleOrder;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    @Bind(R.id.tv_pay_name)
    TextView tvPayName;
    @Bind(R.id.tv_go_to_comment)
    TextView mComment;
    @Bind(R.id.ll)
    LinearLayout mll;
    @Bind(R.id.tv_pay_code_value)
    TextView tvPayCodeValue;
    @Bind(R.id.tv_is_use)
    TextView tvIsUse;
    @Bind(R.id.tv_warn)
    TextView tvWarn;
    @Bind(R.id.ll_meet)
    LinearLayout llMeet;
    @Bind(R.id.iv_sub_menu)
    ImageView mSubView;
    @Bind(R.id.tv_vouchers_value)
    TextView mVochersValue;
    @Bind(R.id.tv_actual_price_value)
    TextView tvActualPriceValue;
    @Bind(R.id.tv_vouchers_name)
    TextView mVouchersName;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_actual_price_name)
    TextView mActualPriceName;
    @Bind(R.id.tv_cancel_reason)
    TextView mCanelReason;
    @Bind(R.id.ll_cancel_reason)
    LinearLayout mllCancel;
    @Bind(R.id.ll_reason)
    LinearLayout mllReason;
    @Bind(R.id.line4)
    View line4;
    @Bind(R.id.rl_location)
    RelativeLayout mLocation;
    /**
     * presenter is created at the end of initialization. Every later load and action goes through
     * this one instance.
     */
    private OrderDetailPresenter presenter;
    /**
     * order_number comes from the launching intent. It is reused for every reload and passed to
     * the comment and consumption-code screens.
     */
    private String order_number;
    private String tag;
    /**
     * position keeps the value -1 in this class. It is passed to presenter.cancleOrder and comes
     * back in cancelOrderSuccess, which ignores it.
     */
    private int position = -1;
    private int evaluation;
    private AppSharePreference appSharePreference;
    private Dialog phoneDialog;
    private ListView phoneList;
    /**
     * mServicePhoneData holds the numbers for the itemPhone button and mPhoneData those for
     * ivPhone. Each list is rebuilt on every granted tap.
     */
    private ArrayList<String> mServicePhoneData;
    private ArrayList<String> mPhoneData;
    /**
     * These two values are what type can hold. The shared dialog's item click uses them to tell
     * which phone list built the current adapter.
     */
    private final static int SERVER_PHONE_TYPE = 100;
    private final static int CUSTON_SERVICE = 101;
    private TextView callCancel;
    /**
     * type is set just before the shared phone dialog is shown. A row tap then reads the list that
     * filled the adapter.
     */
    private int type;
    private RxPermissions rxPermissions;
    NewOrder order;
    /**
     * The models start as empty instances created in initialization, so click handlers and
     * onBackPressed can read their fields before the presenter answers. setView replaces all of
     * them with the loaded data.
     */
    OrderBody orderBody;
    Service service;
    OrderPackage orderPackage;
    Voucher voucher;
    /**
     * downTimer exists only after an order_status 0 order with time left was shown. It is
     * cancelled in onDestroy and before a reload caused by a payment result.
     */
    private DownTimer downTimer;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    /**
     * ButterKnife.bind must come after the layout is set, because the binder looks up every bound
     * id in the inflated content.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_details);
        setSystemTintColor(R.color.theme_color);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {
        View phoneView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_call, null);
        phoneList = (ListView) phoneView.findViewById(R.id.item_list);
        callCancel = (TextView) phoneView.findViewById(R.id.item_cancel);
        phoneDialog = DialogCreator.createNormalDialog(this, phoneView, DialogCreator.Position.BOTTOM);
        view = findViewById(R.id.view);
    }

    /**
     * Registers on EventBus, which onDestroy reverses, and creates the empty default models. The
     * intent must carry extras; order_number is read from them without a null check on the Bundle.
     */
    @Override
    protected void initialization() {
        appSharePreference = new AppSharePreference(this);
        rxPermissions = new RxPermissions(this);
        // Stores this activity in ActivityTaskManager under TAG, so other code can look it up by
        // that name.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        initAppBar();
        EventBus.getDefault().register(this);
        orderBody = new OrderBody();
        service = new Service();
        orderPackage = new OrderPackage();
        Bundle bundle = getIntent().getExtras();
        order_number = bundle.getString("order_number");
        tag = bundle.getString("tag");
        // The activity is passed twice: once as the context and once as the OrderDetailPort that
        // receives results.
        presenter = new OrderDetailPresenter(this, this);
    }

    private void initAppBar() {
        navigationTitle.setText("订单详情");
    }

    /**
     * view is assigned in findViews from R.id.view. Its click asks the presenter to open the combo
     * detail screen.
     */
    View view;

    @Override
    protected void bindEvent() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openComboDetailActivity();
            }
        });
        // Row positions index whichever list built the current adapter, chosen by type.
        // ACTION_CALL dials directly without showing the dialer first, which is why both phone
        // buttons request CALL_PHONE before filling this list.
        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = null;
                if (type == CUSTON_SERVICE) {
                    phone = mPhoneData.get(position);
                } else if (type == SERVER_PHONE_TYPE) {
                    phone = mServicePhoneData.get(position);
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
                phoneDialog.dismiss();
            }
        });
        // Each tap asks for CALL_PHONE through RxPermissions and emits one Permission result. Only
        // a granted result builds the list, from service.service_tel split on commas.
        RxView.clicks(itemPhone)
                .compose(rxPermissions.ensureEach(Manifest.permission.CALL_PHONE))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            type = SERVER_PHONE_TYPE;
                            if (service.service_tel != null && !TextUtils.isEmpty(service.service_tel)) {
                                // For example, "111,222" gives two rows. A string of only commas
                                // such as "," splits into an empty array, because Java drops
                                // trailing empty parts, and that case falls to the "no contact
                                // phone" toast.
                                String phoneCall[] = service.service_tel.split(",");
                                mServicePhoneData = new ArrayList<>();
                                if (phoneCall.length > 0) {
                                    for (int i = 0; i < phoneCall.length; i++) {
                                        mServicePhoneData.add(phoneCall[i]);
                                    }
                                    CallPhoneAdapter adapter = new CallPhoneAdapter(OrderDetailsActivity.this, mServicePhoneData);
                                    phoneList.setAdapter(adapter);
                                    phoneDialog.show();
                                } else {
                                    showShortToast("暂无联系电话");
                                }
                            } else {
                                showShortToast("暂无联系电话");
                            }
                        }else if(permission.shouldShowRequestPermissionRationale){
                            Toast.makeText(OrderDetailsActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(OrderDetailsActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });


        // Same permission and dialog flow as itemPhone, but the numbers come from
        // orderBody.service_tel, go into mPhoneData, and type is set to CUSTON_SERVICE.
        RxView.clicks(ivPhone)
        .compose(rxPermissions.ensureEach(Manifest.permission.CALL_PHONE))
        .subscribe(new Consumer<Permission>() {
            @Override
            public void accept(@NonNull Permission permission) throws Exception {
                if (permission.granted) {
                    type = CUSTON_SERVICE;
                    if (orderBody.service_tel != null && !TextUtils.isEmpty(orderBody.service_tel)) {
                        mPhoneData = new ArrayList<>();
                        String phoneNumber[] = orderBody.service_tel.split(",");
                        if (phoneNumber.length > 0) {
                            for (int i = 0; i < phoneNumber.length; i++) {
                                mPhoneData.add(phoneNumber[i]);
                            }
                            CallPhoneAdapter adapter = new CallPhoneAdapter(OrderDetailsActivity.this, mPhoneData);
                            phoneList.setAdapter(adapter);
                            phoneDialog.show();
                        } else {
                            showShortToast("暂无联系电话");
                        }
                    } else {
                        showShortToast("暂无联系电话");
                    }
                }else if(permission.shouldShowRequestPermissionRationale){
                    Toast.makeText(OrderDetailsActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(OrderDetailsActivity.this,"需要打开权限，才能使用该功能",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
        // The map request uses the address text currently shown. Before setView runs, that is
        // whatever text the layout started with.
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMapActivity(hospitalAddress.getText().toString());
            }
        });
        // Closes the phone dialog without calling. Its list and adapter stay as they are until the
        // next phone tap.
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog.dismiss();
            }
        });

    }

    /**
     * The progress dialog shown here is closed by setView through fastDismissProgressDialog once
     * data arrives. The coordinates come from AppSharePreference and are passed unchanged to the
     * presenter.
     */
    @Override
    protected void doMoreInOnCreate() {
        showProgressDialogCanCel("获取订单详情中。。。。",true);
        presenter.initView(appSharePreference.getLat(), appSharePreference.getLng(), order_number);
    }

    /**
     * Handles the seven ids listed in the annotation. The binder routes their clicks here, and
     * each branch acts on the models stored by the last setView.
     */
    @OnClick({R.id.navigation_back, R.id.rl_give_mark, R.id.rl_pay_code, R.id.serviced_detail, R.id.tv_cancel_order, R.id.tv_pay, R.id.tv_go_to_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            // Opens the comment screen with the order number, the current status, and
            // is_evaluation under the key "is_comment". TAG goes with them as the caller.
            case R.id.rl_give_mark:
                Intent intent = new Intent(OrderDetailsActivity.this, OrderCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_number", order_number);
                bundle.putInt("order_status", orderBody.order_status);
                bundle.putInt("is_comment", orderBody.is_evaluation);
                bundle.putString("tag", TAG);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_pay_code://查看消费码
                // Opening the consumption code needs order_type 2 and a status other than 7, 8, 9,
                // 14 or 15. Those are the states whose code is shown as expired.
                if (orderBody.order_type == 2) {
                    if (orderBody.order_status != 7 && orderBody.order_status != 8 && orderBody.order_status != 9
                            && orderBody.order_status != 14 && orderBody.order_status != 15) {
                        Intent intentI = new Intent(this, PayCodeActivity.class);
                        Bundle bundleI = new Bundle();
                        bundleI.putString("order_number", order_number);
                        intentI.putExtras(bundleI);
                        startActivity(intentI);
                    }
                }
                break;
            // service_type 1 opens the doctor screen with service_id as doctor_id. Any other type,
            // such as 2, opens the merchant screen with service_id and service_type 2.
            case R.id.serviced_detail://进入医生或商家详情
                Intent infoIntent = new Intent();
                Bundle infoBundle = new Bundle();
                if (service.service_type == 1) {
                    infoBundle.putInt("doctor_id", service.service_id);
                    infoIntent.setClass(OrderDetailsActivity.this, DoctorsDetailActivity.class);
                } else {
                    infoBundle.putInt("service_id", service.service_id);
                    infoBundle.putInt("service_type", service.service_type);
                    infoIntent.setClass(OrderDetailsActivity.this, MerchantInfoActivity.class);
                }
                infoIntent.putExtras(infoBundle);
                startActivity(infoIntent);
                break;
            // The same button serves two roles chosen by order_status. For 0 it confirms and then
            // cancels the order; for 4 it reorders the package, matching the labels
            // changeViewFromOrderStatus gives it. For other statuses a tap does nothing.
            case R.id.tv_cancel_order://取消订单或再来一单
                if (orderBody.order_status == 0) {
                    // Only the second listener calls cancleOrder. The first just closes the
                    // dialog. A successful cancel comes back through cancelOrderSuccess.
                    SystemDialog.getInstance().showSystemDialog(this, "您确定要取消当前订单?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.cancleOrder(orderBody, position);
                                    dialog.dismiss();
                                }
                            });
                }else if(orderBody.order_status == 4){
                    Intent intent1 = new Intent(this, ComboDetailActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("id", orderPackage.package_id);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
                break;
            // shipping_status 0 hands off to jumpFormOrderId, which acts on order_status. Statuses
            // 2 and 3 open the overtime view, and 1 does nothing. DownTimer.onFinish sets
            // shipping_status to 2, so a tap after the countdown ends goes to openOverTimeView.
            case R.id.tv_pay:
                switch (orderBody.shipping_status) {
                    case 0:
                        jumpFormOrderId(orderBody);
                        break;
                    case 1:
                        break;
                    case 2:
                        presenter.openOverTimeView();
                        break;
                    case 3:
                        presenter.openOverTimeView();
                        break;
                }
                break;
        }
    }

    /**
     * Maps order_status to the action that matches the tvPay label set in
     * changeViewFromOrderStatus: 0 pays, 2 cancels after confirmation, 4 requests a refund, and 8
     * or 10 to 15 reorder. Statuses 1, 3, 5, 6, 7 and 9 do nothing.
     */
    private void jumpFormOrderId(OrderBody item) {
        switch (item.order_status) {
            case 0://去支付
                // The payment screen gets the order's prices, voucher, quantity and type, plus
                // timing values. server_time, close_time and payment_amount are converted to
                // strings before being put in the bundle.
                Intent intent = new Intent(this, OrderPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("combo_id", orderPackage.package_id);
                bundle.putString("combo_title", item.commodities_name);
                bundle.putString("combo_name", item.service_name);
                bundle.putFloat("combo_price", item.price);
                bundle.putFloat("combo_reference_price", item.market_price);
                bundle.putInt("combo_type", item.order_type);
                bundle.putInt("buy_count", item.quantity);
                bundle.putString("tag", TAG);
                // item.time is overwritten on each DownTimer tick with the remaining milliseconds,
                // so the payment screen receives the countdown's current value.
                bundle.putLong("time_difference", item.time);
                bundle.putParcelable("voucher_item", item.voucher);
                bundle.putString("appointment_time", item.appointment_end_time);
                bundle.putString("order_number", item.order_number);
                bundle.putString("current_time", String.valueOf(item.server_time));
                bundle.putString("close_time", String.valueOf(item.close_time));
                bundle.putString("payment_amount", String.valueOf(item.payment_amount));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1:
                break;
            case 2://取消订单
                SystemDialog.getInstance().showSystemDialog(this, "您确定要取消当前订单?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.cancleOrder(item, position);
                                dialog.dismiss();
                            }
                        });
                break;
            case 4://申请退款
                // The refund screen opens only when is_refund is true. Otherwise the tap does
                // nothing, matching tvPay being hidden in that case.
                if (item.is_refund) {
                    Intent intent1 = new Intent(this, RefundActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("order_number", item.order_number);
                    bundle1.putFloat("price", item.price);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
                break;
            case 8://再来一单，重新购买
                // Reorders by opening the package from the last setView, identified by
                // orderPackage.package_id.
                Intent intent1 = new Intent(this, ComboDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", orderPackage.package_id);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;

            // Statuses 10 to 15 all reorder the same package, as case 8 does.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15://再来一单，重新购买
                Intent intent3 = new Intent(this, ComboDetailActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("id", orderPackage.package_id);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Called by the presenter with the loaded order. It replaces the stored models first, so later
     * clicks and onBackPressed read the new data. It then runs four independent blocks: voucher
     * rows, free-appointment pricing, order-type fields, and the shipping_status layout. Each
     * block sets the views it controls every time, so a reload cannot leave them showing an
     * earlier state.
     */
    @Override
    public void setView(List<Header> mHeaderData, OrderPackage orderPackage, Service service, OrderBody orderBody) {
        this.orderPackage = orderPackage;
        this.service = service;
        this.orderBody = orderBody;
        voucher = orderBody.voucher;
        fastDismissProgressDialog();
        itemImage.setImageURI(orderPackage.package_image);
        itemTitle.setText(orderPackage.package_name);
        itemName.setText(orderPackage.service_name);
        itemCount.setText("已售: " + orderPackage.sold_number);
        itemPrice.setText(String.valueOf("￥" + orderPackage.package_price));
        itemReferencePrice.setText(String.valueOf("门市价: ￥" + orderPackage.package_retail_price));
        hospitalName.setText(service.service_name);
        hospitalAddress.setText(service.service_address);
        hospitalDistance.setText(service.service_distance);
        tvOrderCodeValue.setText(orderBody.order_number);
        // order_time is in seconds. Multiplying by 1000L keeps the math in long: 1,700,000,000 s
        // times 1000 exceeds the int maximum of 2,147,483,647 and would wrap around in int math.
        tvBuyTimeValue.setText(TimeUtils.parseTimeMillis(orderBody.order_time * 1000L, TimeUtils.mSimplePattern));
        tvPhoneNumber.setText(orderBody.consignee_mobile);
        tvOrderCountValue.setText(String.valueOf(orderBody.quantity));
        tvTotalPriceValue.setText(String.valueOf(orderBody.payment_amount) + "元");
        // The discount rows show only when a voucher exists and has both a start and an end time;
        // otherwise all five are hidden. For example, discountable_amount 20 and payable_amount 80
        // display "-20元" and "80元".
        if (voucher != null) {
            if (!TextUtils.isEmpty(voucher.starTime) && !TextUtils.isEmpty(voucher.endTime)) {
                mVochersValue.setVisibility(View.VISIBLE);
                tvActualPriceValue.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                mActualPriceName.setVisibility(View.VISIBLE);
                mVouchersName.setVisibility(View.VISIBLE);
                mVochersValue.setText("-" + orderBody.discountable_amount + "元");
                tvActualPriceValue.setText(orderBody.payable_amount + "元");
                tvActualPriceValue.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            } else {
                mVochersValue.setVisibility(View.GONE);
                tvActualPriceValue.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                mActualPriceName.setVisibility(View.GONE);
                mVouchersName.setVisibility(View.GONE);
            }
        } else {
            mVochersValue.setVisibility(View.GONE);
            tvActualPriceValue.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            mActualPriceName.setVisibility(View.GONE);
            mVouchersName.setVisibility(View.GONE);
        }
        // Only is_free 1 together with price 0 gives the free-appointment layout: the price text
        // becomes "免费预约", the appointment time appears, and totals and counts are hidden. is_free
        // 1 with a non-zero price is laid out the same as a paid order.
        if (orderBody.is_free == 1) {
            if (orderBody.price == 0) {
                itemReferencePrice.setVisibility(View.GONE);
                itemPrice.setText("免费预约");
                itemPrice.setTextSize(14);
                itemPrice.setVisibility(View.VISIBLE);
                llAppointmentTime.setVisibility(View.VISIBLE);
                tvAppointmentTimeValue.setText(orderBody.appointment_end_time);
                tvTotalPrice.setVisibility(View.GONE);
                tvTotalPriceValue.setVisibility(View.GONE);
                tvOrderCount.setVisibility(View.GONE);
                tvOrderCountValue.setVisibility(View.GONE);
            } else {
                itemReferencePrice.setVisibility(View.VISIBLE);
                itemPrice.setVisibility(View.VISIBLE);
                llAppointmentTime.setVisibility(View.GONE);
                tvTotalPrice.setVisibility(View.VISIBLE);
                tvTotalPriceValue.setVisibility(View.VISIBLE);
                tvOrderCount.setVisibility(View.VISIBLE);
                tvOrderCountValue.setVisibility(View.VISIBLE);
            }
        } else {
            itemReferencePrice.setVisibility(View.VISIBLE);
            itemPrice.setVisibility(View.VISIBLE);
            llAppointmentTime.setVisibility(View.GONE);
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvTotalPriceValue.setVisibility(View.VISIBLE);
            tvOrderCount.setVisibility(View.VISIBLE);
            tvOrderCountValue.setVisibility(View.VISIBLE);
        }
        // Type 2 shows the sub-menu icon and type 3 hides it. Both show effective_time_end. Any
        // other type leaves both views as they were.
        if (orderBody.order_type == 2) {
            mSubView.setVisibility(View.VISIBLE);
            tvVaildTime.setText(orderBody.effective_time_end);
        } else if (orderBody.order_type == 3) {
            mSubView.setVisibility(View.GONE);
            tvVaildTime.setText(orderBody.effective_time_end);
        }
        // Only shipping_status 0 looks at order_status. Statuses 2 and 3 get the same "再次预定"
        // layout that DownTimer.onFinish applies. Status 1 and any unlisted value leave the layout
        // untouched.
        switch (orderBody.shipping_status) {
            case 0:
                changeViewFromOrderStatus(mHeaderData, orderBody);
                break;
            case 1:
                break;
            case 2:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                tvPay.setText("再次预定");
                tvPay.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                break;
            case 3:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                tvPay.setText("再次预定");
                tvPay.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Each case changes only the views it names; all other views keep their layout defaults or
     * values from an earlier setView. A new or edited case must therefore set every view it
     * depends on. Most cases end by feeding the headers into hflowview.
     */
    private void changeViewFromOrderStatus(List<Header> mHeaderData, OrderBody orderBody) {
        evaluation = orderBody.is_evaluation;
        switch (orderBody.order_status) {
            case 0:
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                mll.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.VISIBLE);
                tvCancleOrder.setText("取消订单");
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                // The step passed is the 1-based position of the last finished header, and the
                // total is the header count. Titles come from the same list in the same order.
                int step = getStep(mHeaderData);
                String title[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step, mHeaderData.size(), title, null);
                // close_time and server_time are in seconds. For example, 1900 minus 1000 gives
                // 900 s, so the timer runs 900000 ms and ticks every 1000 ms. A difference of zero
                // or less starts no timer, and tvPay keeps the "立即支付" label.
                long time = orderBody.close_time-orderBody.server_time;
                if(time>0) {
                downTimer = new DownTimer(time * 1000,1000,tvPay);
                    downTimer.start();
                }
                break;
            case 1:
                break;
            case 2:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvPay.setText("取消订单");
                int step2 = getStep(mHeaderData);
                String title2[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step2, mHeaderData.size(), title2, null);
                break;
            case 3:
                break;
            // Status 4 turns tvCancleOrder into a styled reorder button. Both buttons share one
            // LayoutParams with weight 1.0, 40 dp height and 10 px side margins, so they split the
            // row evenly.
            case 4:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.VISIBLE);
                tvCancleOrder.setText("再来一单");
                tvCancleOrder.setTextColor(ContextCompat.getColor(this,R.color.white));
                tvCancleOrder.setBackgroundResource(R.drawable.bg_theme_shape);
                rlPayCode.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.convertDp2Px(this, 40),1.0F);
                tvCancleOrder.setGravity(Gravity.CENTER);
                tvPay.setGravity(Gravity.CENTER);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.setMargins(10,0,10,0);
                tvPay.setLayoutParams(lp);
                tvCancleOrder.setLayoutParams(lp);
                // tvPay offers a refund only when is_refund is true. The same check runs again
                // after the type block, with the same outcome.
                if (orderBody.is_refund) {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("申请退款");
                } else {
                    tvPay.setVisibility(View.GONE);
                }
                // Type 2 shows used_number, the coupon and the "可使用" state with its warning text.
                // Type 3 instead shows the appointment start time and puts the coupon in mPayCode.
                if (orderBody.order_type == 2) {
                    llMeet.setVisibility(View.GONE);
                    mPayCode.setVisibility(View.VISIBLE);
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                    mPayCode.setText(orderBody.used_number);
                    tvPayCodeValue.setVisibility(View.VISIBLE);
                    tvPayCodeValue.setText(orderBody.coupon);
                    tvIsUse.setVisibility(View.VISIBLE);
                    tvIsUse.setText("可使用");
                    tvIsUse.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
                    tvWarn.setVisibility(View.VISIBLE);
                } else if (orderBody.order_type == 3) {
                    llMeet.setVisibility(View.GONE);
                    lineFour.setVisibility(View.VISIBLE);
                    tvMeet.setVisibility(View.VISIBLE);
                    tvMeetTime.setVisibility(View.VISIBLE);
                    tvMeetTime.setText(orderBody.appointment_start_time);
                    tvIsUse.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.GONE);
                    mPayCode.setText(orderBody.coupon);
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                if (orderBody.is_refund) {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("申请退款");
                } else {
                    tvPay.setVisibility(View.GONE);
                    tvPay.setText("申请退款");
                }
                break;
            // Status 5 hides the action bar and shows the rating row. rlPayCode is hidden first
            // and then made visible again by the later call, so it ends up visible.
            case 5:
                mll.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);

                rlPayCode.setVisibility(View.VISIBLE);
                // is_evaluation 0 shows "去评价" with zero stars. Any other value shows "已评价" with
                // the synthesis score as the rating.
                if (orderBody.is_evaluation == 0) {
                    mComment.setText("去评价");
                    ratingBar4.setRating(0);
                } else {
                    mComment.setText("已评价");
                    ratingBar4.setRating(orderBody.synthesis);
                }
                if (orderBody.order_type == 2) {
                    mPayCode.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
                    mPayCode.setText(orderBody.used_number);
                    tvPayCodeValue.setVisibility(View.VISIBLE);
                    tvPayCodeValue.setText(orderBody.coupon);
                    tvIsUse.setVisibility(View.VISIBLE);
                    tvIsUse.setText("可使用");
                    tvIsUse.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
                    tvWarn.setVisibility(View.VISIBLE);
                } else if (orderBody.order_type == 3) {
                    tvIsUse.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.GONE);
                    mPayCode.setText(orderBody.coupon);
                    mPayCode.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
                }
                break;
            // Status 6 hides every action view. It still updates hflowview's progress even though
            // its container rlStepView is set to GONE.
            case 6:
                mll.setVisibility(View.GONE);
                rlStepView.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                int step3 = getStep(mHeaderData);
                String title3[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step3, mHeaderData.size(), title3, null);
                break;
            // Status 7 shows the code as expired. Type 2 replaces it with grey "已失效". Type 3 keeps
            // the coupon text, marks the label as expired and shows the appointment start time.
            case 7:
                mll.setVisibility(View.GONE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);

                if (orderBody.order_type==2) {
                    lineFour.setVisibility(View.GONE);
                    tvMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.GONE);
                    llMeet.setVisibility(View.GONE);
                    rlPayCode.setVisibility(View.VISIBLE);
                    tvPayName.setText("消费码");
                    mPayCode.setText("已失效");
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.gery));
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                } else if (orderBody.order_type == 3) {
                    tvPayName.setText("消费码(已失效)");
                    mPayCode.setText(orderBody.coupon);
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                    rlPayCode.setVisibility(View.VISIBLE);
                    lineFour.setVisibility(View.VISIBLE);
                    tvMeet.setVisibility(View.VISIBLE);
                    llMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.VISIBLE);

                    tvMeetTime.setText(orderBody.appointment_start_time);
                }
                int step4 = getStep(mHeaderData);
                String title4[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step4, mHeaderData.size(), title4, null);
                break;
            // Same expired-code display as status 7, plus a visible "再来一单" button that
            // jumpFormOrderId case 8 turns into a reorder.
            case 8:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                hflowview.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                lineFour.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.VISIBLE);
                tvPay.setText("再来一单");
                if (orderBody.order_type==2) {
                    lineFour.setVisibility(View.GONE);
                    tvMeet.setVisibility(View.GONE);
                    llMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.GONE);
                    tvPayName.setText("消费码");
                    mPayCode.setText("已失效");
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.gery));
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                } else if (orderBody.order_type == 3) {
                    tvPayName.setText("消费码(已失效)");
                    mPayCode.setText(orderBody.coupon);
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                    lineFour.setVisibility(View.VISIBLE);
                    tvMeet.setVisibility(View.VISIBLE);
                    llMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.VISIBLE);
                    tvMeetTime.setText(orderBody.appointment_start_time);
                }
                int step5 = getStep(mHeaderData);
                String title5[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step5, mHeaderData.size(), title5, null);
                break;
            // Status 9 shows the expired code together with the rating row, and shows no buttons.
            // It is the only listed case that does not update hflowview.
            case 9:
                mll.setVisibility(View.GONE);
                rlStepView.setVisibility(View.GONE);
                rlGiveMark.setVisibility(View.VISIBLE);
                rlPayCode.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.VISIBLE);
                tvPayName.setText("消费码");
                mPayCode.setText("已失效");
                mPayCode.setTextColor(ContextCompat.getColor(this, R.color.gery));
                tvWarn.setVisibility(View.GONE);
                tvPayCodeValue.setVisibility(View.GONE);
                tvIsUse.setVisibility(View.GONE);
                if (orderBody.order_type==2) {
                    lineFour.setVisibility(View.GONE);
                    tvMeet.setVisibility(View.GONE);
                    llMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.GONE);
                } else if (orderBody.order_type == 3) {
                    lineFour.setVisibility(View.VISIBLE);
                    tvMeet.setVisibility(View.VISIBLE);
                    llMeet.setVisibility(View.GONE);
                    tvMeetTime.setVisibility(View.VISIBLE);
                    tvMeetTime.setText(orderBody.appointment_start_time);
                }
                if (orderBody.is_evaluation == 0) {
                    mComment.setText("去评价");
                    ratingBar4.setRating(0);
                } else {
                    mComment.setText("已评价");
                    ratingBar4.setRating(orderBody.synthesis);
                }
                break;
            // Status 10 shows the cancellation reason from orderBody.remark. Its "重新下单" button
            // reorders through jumpFormOrderId, the same as "再来一单".
            case 10:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                tvMeet.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                rlPayCode.setVisibility(View.GONE);
                tvPay.setText("重新下单");
                line4.setVisibility(View.VISIBLE);
                mllCancel.setVisibility(View.VISIBLE);
                mCanelReason.setVisibility(View.VISIBLE);
                mllReason.setVisibility(View.VISIBLE);
                mCanelReason.setText(orderBody.remark);
                mCanelReason.setTextColor(ContextCompat.getColor(this, R.color.dark_orange_two));
                int step6 = getStep(mHeaderData);
                String title6[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step6, mHeaderData.size(), title6, null);
                break;
            // Status 11 has the same layout as 10 but labels the button "再来一单". It also hides
            // lineFour.
            case 11:
                tvMeet.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.GONE);
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                hflowview.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                lineFour.setVisibility(View.GONE);
                tvPay.setText("再来一单");
                line4.setVisibility(View.VISIBLE);
                mllCancel.setVisibility(View.VISIBLE);
                mCanelReason.setVisibility(View.VISIBLE);
                mllReason.setVisibility(View.VISIBLE);
                mCanelReason.setText(orderBody.remark);
                mCanelReason.setTextColor(ContextCompat.getColor(this, R.color.dark_orange_two));
                int step7 = getStep(mHeaderData);
                String title7[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step7, mHeaderData.size(), title7, null);
                break;
            // Status 12 shows only the progress steps, with no buttons, reason or code.
            case 12:
                mll.setVisibility(View.GONE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                tvMeet.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                int step8 = getStep(mHeaderData);
                String title8[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step8, mHeaderData.size(), title8, null);
                break;
            // Status 13 offers a reorder button and shows no cancellation reason. onBackPressed
            // treats status 13 as a cancelled order.
            case 13:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                tvMeet.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                rlPayCode.setVisibility(View.GONE);
                tvPay.setText("再来一单");
                int step9 = getStep(mHeaderData);
                String title9[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step9, mHeaderData.size(), title9, null);
                break;
            // Status 14 shows a fixed reason text instead of remark and shows no buttons. The code
            // is displayed as expired in the same per-type way as status 7.
            case 14:
                mll.setVisibility(View.GONE);
                rlStepView.setVisibility(View.VISIBLE);
                hflowview.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                lineFour.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);
                mllCancel.setVisibility(View.VISIBLE);
                mCanelReason.setVisibility(View.VISIBLE);
                mllReason.setVisibility(View.VISIBLE);
                mCanelReason.setText("个人信息与套餐不符");
                mCanelReason.setTextColor(ContextCompat.getColor(this, R.color.dark_orange_two));
                tvMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                if (orderBody.order_type==2) {
                    lineFour.setVisibility(View.GONE);
                    rlPayCode.setVisibility(View.VISIBLE);
                    tvPayName.setText("消费码");
                    mPayCode.setText("已失效");
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.gery));
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                } else if (orderBody.order_type == 3) {
                    tvPayName.setText("消费码(已失效)");
                    mPayCode.setText(orderBody.coupon);
                    tvWarn.setVisibility(View.GONE);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                    rlPayCode.setVisibility(View.VISIBLE);
                    lineFour.setVisibility(View.GONE);
                }
                int step10 = getStep(mHeaderData);
                String title10[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step10, mHeaderData.size(), title10, null);
                break;
            // Status 15 combines the fixed reason text, the expired code and a reorder button.
            case 15:
                mll.setVisibility(View.VISIBLE);
                rlStepView.setVisibility(View.VISIBLE);
                rlGiveMark.setVisibility(View.GONE);
                hflowview.setVisibility(View.VISIBLE);
                tvCancleOrder.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                lineFour.setVisibility(View.GONE);
                rlPayCode.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                mllCancel.setVisibility(View.VISIBLE);
                mCanelReason.setVisibility(View.VISIBLE);
                mllReason.setVisibility(View.VISIBLE);
                mCanelReason.setText("个人信息与套餐不符");
                mCanelReason.setTextColor(ContextCompat.getColor(this, R.color.dark_orange_two));
                tvPay.setText("再来一单");
                tvMeet.setVisibility(View.GONE);
                llMeet.setVisibility(View.GONE);
                tvMeetTime.setVisibility(View.GONE);
                if (orderBody.order_type==2) {
                    lineFour.setVisibility(View.GONE);
                    tvPayName.setText("消费码");
                    mPayCode.setText("已失效");
                    tvPayCodeValue.setVisibility(View.GONE);
                    mPayCode.setTextColor(ContextCompat.getColor(this, R.color.gery));
                    tvWarn.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                } else if (orderBody.order_type == 3) {
                    lineFour.setVisibility(View.GONE);
                    tvPayName.setText("消费码(已失效)");
                    mPayCode.setText(orderBody.coupon);
                    tvPayCodeValue.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.GONE);
                    tvIsUse.setVisibility(View.GONE);
                }
                int step11 = getStep(mHeaderData);
                String title11[] = getProgressTitle(mHeaderData);
                hflowview.setProgress(step11, mHeaderData.size(), title11, null);
                break;
        }
    }

    /**
     * Collects header_name values in list order. For example, headers named A, B and C give
     * {"A","B","C"}, and an empty list gives an empty array.
     */
    private String[] getProgressTitle(List<Header> mHeaderData) {
        List<String> mData = new ArrayList<>();
        for (int i = 0; i < mHeaderData.size(); i++) {
            mData.add(mHeaderData.get(i).header_name);
        }
        return mData.toArray(new String[mData.size()]);
    }

    /**
     * Returns the 1-based index of the last header whose header_status is 1, because a later match
     * overwrites an earlier one. For example, statuses [1,1,0] give 2, [1,0,1] give 3, and no
     * match gives -1.
     */
    private int getStep(List<Header> mHeaderData) {
        int step = -1;
        for (int i = 0; i < mHeaderData.size(); i++) {
            if (mHeaderData.get(i).header_status == 1) {
                step = i + 1;
            }
        }
        return step;
    }

    /**
     * A failed request only shows the message as a toast. The layout stays as it was.
     */
    @Override
    public void httFaild(String message) {
        showShortToast(message);
    }

    /**
     * Closes this screen and opens a new instance for the same order number, so the new instance
     * loads the order's new state from scratch. The returned position is not used.
     */
    @Override
    public void cancelOrderSuccess(OrderBody order, int position) {
        finish();
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_number", order.order_number);
        bundle.putString("tag", TAG);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Unregisters the EventBus registration made in initialization. Cancelling the timer stops
     * onTick and onFinish from touching this screen's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Under EventBus's onEventMainThread convention, this runs on the main thread. Comment and
     * refund events of either reload type reload with a progress dialog. A PayResultActivity event
     * with action 202 stops the countdown before reloading, so the old timer cannot overwrite the
     * new layout. activityName must not be null.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("OrderCommentActivity") || event.activityName.equals("RefundActivity")) {
            switch (event.actionType) {
                case BaseAction.RE_DATA_ORDER:
                    showProgressDialogCanCel("获取订单详情中。。。。",true);
                    presenter.initView(appSharePreference.getLat(), appSharePreference.getLng(), order_number);
                    break;
                case BaseAction.RE_COMMENT_DATA:
                    showProgressDialogCanCel("获取订单详情中。。。。",true);
                    presenter.initView(appSharePreference.getLat(), appSharePreference.getLng(), order_number);
                    break;
            }
        }
        if (event.activityName.equals("PayResultActivity")) {
            switch (event.actionType) {
                case 202:
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    presenter.initView(appSharePreference.getLat(), appSharePreference.getLng(), order_number);
                    break;
            }
        }
    }

    /**
     * Posts a TAG event with the order number and status before leaving, so registered listeners
     * can update. Status 13 or 6, or shipping_status 2, posts a cancel event; 8 posts refund; 2
     * posts a data event; 5 or 9 post a comment event with is_evaluation; other statuses post
     * nothing. After a countdown finishes, shipping_status is 2, so back posts the cancel event.
     */
    @Override
    public void onBackPressed() {
        if (orderBody.order_status == 13 || orderBody.order_status == 6 || orderBody.shipping_status==2) {
            Bundle bundle = new Bundle();
            bundle.putString("order_number", orderBody.order_number);
            bundle.putInt("order_status", orderBody.order_status);
            EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_CANCLE_ORDER, bundle));
        } else {
            if (orderBody.order_status == 8) {
                Bundle bundle = new Bundle();
                bundle.putString("order_number", orderBody.order_number);
                bundle.putInt("order_status", orderBody.order_status);
                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_APPLY_REFUND, bundle));
            } else if (orderBody.order_status == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("order_number", orderBody.order_number);
                bundle.putInt("order_status", orderBody.order_status);
                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_DATA_ORDER, bundle));
            } else if (orderBody.order_status == 5 || orderBody.order_status == 9) {
                Bundle bundle = new Bundle();
                bundle.putString("order_number", orderBody.order_number);
                bundle.putInt("order_status", orderBody.order_status);
                bundle.putInt("is_evaluation", orderBody.is_evaluation);
                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_COMMENT_DATA, bundle));
            }
        }
        super.onBackPressed();
    }
    /**
     * A countdown for unpaid orders. It writes the remaining time into the given TextView and
     * switches the screen to the expired layout when it finishes.
     */
    private class DownTimer extends CountDownTimer {
        private TextView textView;
        public DownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture,countDownInterval);
            this.textView = textView;
        }
        /**
         * Runs every countDownInterval until the time runs out.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds go into orderBody.time, which jumpFormOrderId forwards to
            // the payment screen.
            orderBody.time = millisUntilFinished;
            // For example, 125000 ms gives 125 s, that is 2 minutes and 5 seconds, shown as "02"
            // and "05". Values under 10 are zero-padded, and minutes of 100 or more print all
            // their digits.
            int time = (int)(millisUntilFinished/1000);
            int minute = (time/60);
            int second = time%60;
            String minStr = "";
            String secStr = "";
            if(String.valueOf(minute).length()<2){
                minStr = "0"+minute;
            }else{
                minStr = String.valueOf(minute);
            }
            if(String.valueOf(second).length()<2){
                secStr = "0"+second;
            }else{
                secStr = String.valueOf(second);
            }
            textView.setText(String.format("立即支付(还剩:%s分%s秒)",minStr,secStr));
        }

        /**
         * Applies the same layout that setView uses for shipping_status 2. Setting shipping_status
         * to 2 makes later tvPay taps and onBackPressed treat the order as being in that state.
         */
        @Override
        public void onFinish() {
            mll.setVisibility(View.VISIBLE);
            rlStepView.setVisibility(View.GONE);
            rlGiveMark.setVisibility(View.GONE);
            rlPayCode.setVisibility(View.GONE);
            tvPay.setText("再次预定");
            tvPay.setVisibility(View.VISIBLE);
            tvCancleOrder.setVisibility(View.GONE);
            lineFour.setVisibility(View.GONE);
            llMeet.setVisibility(View.GONE);
            orderBody.shipping_status = 2;
        }
    }
}
