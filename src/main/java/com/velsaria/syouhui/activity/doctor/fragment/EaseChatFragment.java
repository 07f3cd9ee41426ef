/*
 * Runs a one-to-one chat with a doctor on top of the Easemob SDK. Outgoing messages are posted to
 * the app's own HTTP API rather than sent through the SDK, and are then stored locally with
 * importMessage. Setup first fetches the doctor's details, and only when that request succeeds are
 * the conversation and message list loaded. The status argument decides the app bar button and
 * whether the rating dialog opens. Images and voice are uploaded by task classes and posted once
 * their URL arrives, while text is posted at once and only then shown as sent or failed. A command
 * broadcast receiver and an SDK event listener follow the doctor closing or reopening the session
 * and new messages, and a rating dialog built from four radio groups feeds the evaluate request.
 */
package com.velsaria.syouhui.activity.doctor.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.doctor.ChartActivity;
import com.velsaria.syouhui.activity.doctor.DoctorInfoActivity;
import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.task.UploadVoiceTask;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.ease.EaseCommonUtils;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.ease.EaseAlertDialog;
import com.velsaria.syouhui.widget.ease.EaseChatExtendMenu;
import com.velsaria.syouhui.widget.ease.EaseChatInputMenu;
import com.velsaria.syouhui.widget.ease.EaseChatMessageList;
import com.velsaria.syouhui.widget.ease.EaseCustomChatRowProvider;
import com.velsaria.syouhui.widget.ease.EaseVoiceRecorderView;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SDK event listener, the listener for all four rating radio groups and the click
 * listener for the rating and dialog buttons. As a result onEvent, onCheckedChanged and onClick
 * each serve several sources.
 */
public class EaseChatFragment extends BaseFragment implements EMEventListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Upload category passed to UploadPhotoTask for chat images.
     */
    private static final String CHAT_PIC = "chat_pic";
    /**
     * Upload category passed to UploadVoiceTask for recorded voice clips.
     */
    private static final String CHAT_VOICE = "chat_voice";
    protected static final String TAG = "EaseChatFragment";
    /**
     * Request codes that onActivityResult matches to route a camera capture or a gallery pick into
     * sendImageMessage.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * params to fragment 
     */
    protected Bundle fragmentArgs;
    /**
     * Read from the "chatType" argument, which defaults to 1. Value 1 enables loading history from
     * the local store and keeps user nicknames shown. Value 3 makes onDestroy and onBackPressed
     * leave the chat room.
     */
    protected int chatType;
    protected String toChatUsername;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    /**
     * 封装了消息内容，消息id, message type
     */
    protected EMConversation conversation;

    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;

    protected Handler handler = new Handler();
    /**
     * Target file for a camera capture. It is kept as a field because the photo is only picked up
     * later, in onActivityResult.
     */
    protected File cameraFile;
    protected boolean isloading;
    /**
     * Cleared once a history page comes back shorter than pagesize. After that, pull-to-refresh
     * only stops the spinner.
     */
    protected boolean haveMoreData = true;
    /**
     * Page size for history loads. It is used both to top up the first page in onConversationInit
     * and for each pull-to-refresh page.
     */
    protected int pagesize = 10;
    protected ListView listView;
    /**
     * Last long-pressed message, stored by onBubbleLongClick before the host listener is told.
     */
    protected EMMessage contextMenuMessage;
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_LOCATION = 3;
    /**
     * Parallel arrays for the extend menu. registerExtendMenuItem loops over the length of
     * itemStrings, which is two, so only ids 1 and 2 are registered from here.
     */
    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION};
    private EMChatRoomChangeListener chatRoomChangeListener;
    protected MyItemClickListener extendMenuItemClickListener;
    /**
     * Set at the end of onMessageListInit. onResume checks it so that refresh is not called on a
     * list that was never initialised, which is the case until the doctor details arrive.
     */
    private boolean isMessageListInited;
    protected EaseChatFragmentListener chatFragmentListener;

    private AppSharePreference appSp;
    protected Dialog mProgressDialog;
    private UserSharePreference userSp;
    private TextView mHospital;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvRoom;
    private ImageView mHeadView;
    /**
     * Read from the arguments and sent as doctor_id with every request in this class. It is also
     * passed to DoctorInfoActivity as the "doctorId" extra.
     */
    private int doctor_id;
    /**
     * ARGB colour handed to every progress dialog created by showProgressDialog.
     */
    private int mThemeColor = 0xff19a450;
    /**
     * Session state passed in as an argument. It is compared against fixed codes in
     * initialization, in the app bar button handler, on confirm and in the close-request callback.
     * The command receiver may overwrite it with 99.
     */
    private int status;
    private Dialog mComemt;
    private TextView mText;
    private Button mCancel;
    private Button mConfirm;
    private TextView mTitle;
    /**
     * Length of the last recorded voice clip. sendVoiceMessage sets it and buildMsgJson reads it
     * for type 3, because buildMsgJson has no length parameter.
     */
    private int voiceLenght = 0;
    private RadioButton rbVeryGood;
    private RadioButton rbGood;
    private RadioButton rbNoAnswer;
    private RadioButton rbGeneral;
    private RadioButton rbDissatisfied;
    private RadioGroup RadioGroup01;
    private RadioGroup RadioGroup02;
    private RadioGroup RadioGroup03;
    private RadioGroup RadioGroup04;
    /**
     * Re-entry guard that stays true while onCheckedChanged clears the other groups.
     */
    private Boolean changeGroup = false;
    /**
     * Star value sent by httpPutComment: 5 very good, 4 good, 3 general, 2 dissatisfied, 1 no
     * answer. If nothing is picked it stays -1, and "-1" is what gets posted.
     */
    private int commentLevel = -1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_ease_chat;
    }

    @Override
    protected void findViews(View view) {
        voiceRecorderView = (EaseVoiceRecorderView) view.findViewById(R.id.voice_recorder);//牛逼的录音视圖
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);//聊天记录列表
        if (chatType != 1) {
            messageList.setShowUserNick(false);
        }
        listView = messageList.getListView();//调用Easemessagelist里面的getlist内部类

        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        registerExtendMenuItem();

        inputMenu.init(null);//聊天输入容器
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mHeadView = (ImageView) view.findViewById(R.id.iv_avater);
        mHospital = (TextView) view.findViewById(R.id.tv_school);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvRoom = (TextView) view.findViewById(R.id.tv_room);

        // The rating dialog is built once here and reused. Touching outside does not close it, so
        // only Cancel or a successful evaluate request dismisses it.
        View goldInadequateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_view, null);
        mComemt = DialogCreator.createNormalDialog(getContext(),
                goldInadequateView, DialogCreator.Position.CENTER);
        mComemt.setCanceledOnTouchOutside(false);
        mTitle = (TextView) goldInadequateView.findViewById(R.id.title_text);
        RadioGroup01 = (RadioGroup) goldInadequateView.findViewById(R.id.RadioGroup01);
        RadioGroup02 = (RadioGroup) goldInadequateView.findViewById(R.id.RadioGroup02);
        RadioGroup03 = (RadioGroup) goldInadequateView.findViewById(R.id.RadioGroup03);
        RadioGroup04 = (RadioGroup) goldInadequateView.findViewById(R.id.RadioGroup04);
        rbVeryGood = (RadioButton) goldInadequateView.findViewById(R.id.rb_very_good);
        rbGood = (RadioButton) goldInadequateView.findViewById(R.id.rb_good);
        rbGeneral = (RadioButton) goldInadequateView.findViewById(R.id.rb_general);
        rbDissatisfied = (RadioButton) goldInadequateView.findViewById(R.id.rb_dissatisfied);
        rbNoAnswer = (RadioButton) goldInadequateView.findViewById(R.id.rb_no_answer);
        mCancel = (Button) goldInadequateView.findViewById(R.id.cancel);
        mConfirm = (Button) goldInadequateView.findViewById(R.id.confirm);

    }

    @Override
    protected void initialization() {
        initAppBar();
        userSp = new UserSharePreference(getContext());
        appSp = new AppSharePreference(getContext());
        // Arguments are required, because getArguments() is dereferenced with no null check.
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("target");
        // Fetched here for sendImageMessage and the refresh loader. onConversationInit fetches it
        // again once the doctor details arrive.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        doctor_id = fragmentArgs.getInt("doctor_id");
        status = fragmentArgs.getInt("status");
        Log.d("cccaaazz", "" + status);
        // Depends on messageList having been assigned in findViews.
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // initAppBar has just set the close label, and these branches override it. Status 1 or 3
        // shows the input menu and a close button. Status 97, 98 or 99 relabels the button to the
        // consult text and opens the rating dialog at once. Status 972, 982 or 992, and every
        // other value, show the button with the consult label. Outside the first branch, the input
        // menu's visibility is not changed here.
        if (status == 1 || status == 3) {
            inputMenu.setVisibility(View.VISIBLE);
            ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
            ChartActivity.mAppBarMore.setVisibility(View.GONE);
            tvDesc.setText("如48小时未更新,对话将自动关闭");
        } else if (status == 99 || status == 98 || status == 97) {
            ChartActivity.mAppBtn.setText("马上咨询");
            mComemt.show();

        } else if (status == 972 || status == 982 || status == 992) {
            ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
            ChartActivity.mAppBtn.setText("马上咨询");

        } else {
            ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
            ChartActivity.mAppBtn.setText("马上咨询");
        }
        // The progress dialog is dismissed by either callback of getDoctorInfo.
        showProgressDialog("请求数据中,请稍候......");
        getDoctorInfo();
        RadioGroup01.setOnCheckedChangeListener(this);
        RadioGroup02.setOnCheckedChangeListener(this);
        RadioGroup03.setOnCheckedChangeListener(this);
        RadioGroup04.setOnCheckedChangeListener(this);
        rbVeryGood.setOnClickListener(this);
        rbGood.setOnClickListener(this);
        rbGeneral.setOnClickListener(this);
        rbDissatisfied.setOnClickListener(this);
        rbNoAnswer.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

    }

    /**
     * Writes straight into static views on ChartActivity, so the host activity must have created
     * them before this fragment initialises.
     */
    private void initAppBar() {
        ChartActivity.mAppBtn.setText("关闭对话");
        ChartActivity.mAppBarMore.setVisibility(View.GONE);
        ChartActivity.mAppBarTitle.setText("医生咨询");
    }

    @Override
    protected void bindEvent() {
        setRefreshLayoutListener();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Recording is handled entirely by voiceRecorderView. The callback fires when a
                // recording completes and passes its file path and length on to sendVoiceMessage.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });
        // Action depends on status. Status 1 or 97 to 99 opens the rating dialog, whose confirm
        // then chooses between closing and rating. Status 3 closes without a rating. Status 972,
        // 982 or 992, and 94, 95 or 96, open DoctorInfoActivity for this doctor and then back out
        // of ChartActivity. Any other status does nothing.
        ChartActivity.mAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 1 || status == 97 || status == 98 || status == 99) {
                    mComemt.show();
                } else if (status == 3) {
                    showProgressDialog("提交请求中,请稍候......");
                    httpCloseConversation();
                } else if (status == 972 || status == 982 || status == 992) {
                    // The label is reset before the screen is left, because the button is a static
                    // view shared through ChartActivity.
                    ChartActivity.mAppBtn.setText("关闭对话");
                    Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                    in.putExtra("doctorId", doctor_id);
                    startActivity(in);
                    ChartActivity.activityInstance.onBackPressed();
                } else if (status == 94 || status == 95 || status == 96) {

                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setText("马上咨询");
                    Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                    in.putExtra("doctorId", doctor_id);
                    startActivity(in);
                    ChartActivity.activityInstance.onBackPressed();
                }
            }
        });
    }

    /**
     * POSTs the close request with session credentials from MyApplication. On success with status
     * 1 it chains straight into httpPutComment, so one confirm tap both closes and rates. With
     * status 3 it leaves the screen. With any other status it only dismisses the progress dialog.
     */
    private void httpCloseConversation() {
        String url = "https://203.0.113.10:8693/v3/user/closeConversation";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("doctor_id", "" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    if (status == 1) {
                        showProgressDialog("提交评论中,请稍候......");
                        httpPutComment();
                    } else if (status == 3) {
                        ChartActivity.activityInstance.onBackPressed();
                    }
                } else {
                    fastDismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                // Network and HTTP errors show the Volley error text, and the rating dialog stays
                // open.
                Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    @Override
    protected void onCreateView() {
        // Registers for the SDK's command-message broadcast. onDestroy unregisters it with the
        // same mContext, so the two calls must stay paired.
        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        mContext.registerReceiver(cmdMessageReceiver, cmdIntentFilter);
        EMChat.getInstance().setAppInited();
    }


    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            // Expects the broadcast to carry a message with a command body. The action string is
            // read, but the decision below uses the "method" attribute.
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;
            try {
                String method = message.getStringAttribute("method");
                if (method.equals("close")) {
                    // A close command is only acted on when it comes from the user this chat is
                    // with. Commands for other conversations are dropped.
                    if (!toChatUsername.equals(message.getFrom())) {
                        return;
                    }
                    // Stored in the code field. An EaseMobException from reading the attributes is
                    // caught below, and the rest of the branch does not run.
                    code = message.getIntAttribute("code");
                    ChartActivity.mAppBtn.setText("马上咨询");
                    tvDesc.setText("医生关闭了会话");
                    Toast.makeText(mContext, "医生关闭了会话", Toast.LENGTH_SHORT).show();
                    // For close codes 97, 98 or 99, status becomes 99, so the rating dialog's
                    // confirm goes straight to httpPutComment instead of closing again.
                    if (code == 99 || code == 98 || code == 97) {
                        status = 99;
                        mComemt.show();
                    }
                    // Typing is disabled once the doctor has closed the session.
                    inputMenu.setVisibility(View.GONE);
                } else if (method.equals("conversation")) {
                    inputMenu.setVisibility(View.VISIBLE);
                    tvDesc.setText("医生开启了会话");

                    Toast.makeText(mContext, "医生开启了会话", Toast.LENGTH_SHORT).show();
                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setText("关闭对话");
                }

            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Last close code taken from a command message. It is -1 until one arrives.
     */
    int code = -1;

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();

                // 提示新消息
                String username = message.getFrom();
                // Only messages from the current partner vibrate and play a tone. Every new
                // message is still passed to the notifier, and the list is refreshed either way.
                if (username.equals(toChatUsername)) {
                    EaseUI.getInstance().getNotifier().viberateAndPlayTone(message);
                    EaseUI.getInstance().getNotifier().onNewMsg(message);
                    messageList.refresh();
                } else {
                    EaseUI.getInstance().getNotifier().onNewMsg(message);
                    messageList.refresh();
                }
                break;
            }
            // Delivery and read receipts only change status marks on existing rows, so a refresh
            // is enough.
            case EventDeliveryAck:
            case EventReadAck:
                messageList.refresh();
                break;
            case EventOfflineMessage:
                messageList.refresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The four groups act as a single choice. Each clearCheck on another group calls this
        // listener again with -1. The checkedId filter and the changeGroup flag both stop that
        // call from clearing the group that was just selected.
        if (group != null && checkedId > -1 && !changeGroup) {
            if (group == RadioGroup01) {
                // The flag is raised before clearing and lowered after, so that nested calls fall
                // through.
                changeGroup = true;
                RadioGroup02.clearCheck();
                RadioGroup03.clearCheck();
                RadioGroup04.clearCheck();
                changeGroup = false;
            } else if (group == RadioGroup02) {
                changeGroup = true;
                RadioGroup01.clearCheck();
                RadioGroup03.clearCheck();
                RadioGroup04.clearCheck();
                changeGroup = false;
            } else if (group == RadioGroup03) {
                changeGroup = true;
                RadioGroup01.clearCheck();
                RadioGroup02.clearCheck();
                RadioGroup04.clearCheck();
                changeGroup = false;
            } else if (group == RadioGroup04) {
                changeGroup = true;
                RadioGroup01.clearCheck();
                RadioGroup02.clearCheck();
                RadioGroup03.clearCheck();
                changeGroup = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                Log.d("cccaaazzzsss", "" + status);
                // Status 97 to 99, including the 99 set by the close command, only rates. Any
                // other status first closes the session, and httpCloseConversation then rates only
                // when status is 1.
                if (status == 99 || status == 98 || status == 97) {
                    showProgressDialog("提交请求中,请稍候......");
                    httpPutComment();
                } else {
                    showProgressDialog("关闭会话中,请稍候......");
                    httpCloseConversation();
                }
                break;
            case R.id.cancel:
                mComemt.dismiss();
                break;
            // Each rating button turns its own text white and sets commentLevel. The value is read
            // only when httpPutComment runs.
            case R.id.rb_very_good:
                rbVeryGood.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 5;
                break;
            case R.id.rb_good:
                rbGood.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 4;
                break;
            case R.id.rb_no_answer:
                rbNoAnswer.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 1;
                break;
            case R.id.rb_general:
                rbGeneral.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 3;
                break;
            case R.id.rb_dissatisfied:
                rbDissatisfied.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 2;
                break;
            default:
                break;

        }
    }

    /**
     * POSTs commentLevel as the star value. Success closes the rating dialog and backs out of
     * ChartActivity. A failure response only dismisses the progress dialog, which leaves the
     * rating dialog open for another try.
     */
    private void httpPutComment() {
        String url = "https://203.0.113.10:8693/v3/user/evaluate";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("doctor_id", "" + doctor_id);
        params.put("star", "" + commentLevel);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    mComemt.dismiss();
                    ChartActivity.activityInstance.onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * register extend menu, item id need > 3 if you override this method and keep add default register
     */
    protected void registerExtendMenuItem() {
        // Indexes all three arrays with the same i, so itemdrawables and itemIds need at least as
        // many entries as itemStrings.
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * 发送文字消息
     *
     * @param content
     */
    protected void sendTextMessage(String content) {
        String json = null;
        String extJson = null;
        try {
            json = buildMsgJson(1, content, "");
            extJson = buildExtJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text is not added to the list here. httpSendMessage adds it only when the server
        // replies or the request fails.
        showProgressDialog("消息发送中,请稍候");
        httpSendMessage(json, extJson, content);
    }

    /**
     * 发送大表情
     *
     * @param name
     * @param identityCode
     */
    protected void sendBigExpressionMessage(String name, String identityCode) {
        EMMessage message = EaseCommonUtils.createExpressionMessage(toChatUsername, name, identityCode);
        sendMessage(message);

    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param length
     */
    protected void sendVoiceMessage(String filePath, final int length) {
        // Must be set before the upload completes, because buildMsgJson reads the field, not the
        // parameter. For example, a 5-second clip posts length "5".
        voiceLenght = length;
        File file = new File(filePath);
        // This local variable fetches the conversation for the same user again and shadows the
        // conversation field.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        VoiceMessageBody body = new VoiceMessageBody(new File(filePath), length);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        // Added to the local conversation at once, so the bubble shows during the upload. The
        // resend path relies on this entry when it removes the message by id.
        conversation.addMessage(message);
        messageList.refresh();

        UploadVoiceTask task = new UploadVoiceTask(getContext(), 100, file, CHAT_VOICE, new UploadVoiceTask.OnVoiceUploadedListener() {
            @Override
            public void onComplete(int id, String url, String key) {
                String json = null;
                String extJson = null;
                try {
                    // Type 3 builds audio JSON with the uploaded URL, the key and voiceLenght. It
                    // then reuses httpSendImageMessage to post it.
                    json = buildMsgJson(3, url, key);
                    extJson = buildExtJson();
                    httpSendImageMessage(message, json, extJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress) {
                // Keeps the message in CREATE while uploading and marks it SUCCESS at 100 percent,
                // which is before the server post. httpSendImageMessage may later set it to FAIL.
                message.status = EMMessage.Status.CREATE;
                message.progress = progress;
                if (message.progress == 100) {
                    Log.d("hahaha", "加载完成");
                    message.status = EMMessage.Status.SUCCESS;
                }

            }

            @Override
            public void onCancel() {
            }
        });
        task.upload();
    }

    /**
     * Posts media message JSON for both images and voice. On success the message, already in the
     * list, is imported into the SDK store. On a failure response or network error it is marked
     * FAIL, so onResendClick can offer to send it again.
     */
    private void httpSendImageMessage(final EMMessage message, String json, String extJson) {
        String url = "https://203.0.113.10:8693/v3/user/sendMessage";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        params.put("doctor_id", "" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                Log.d("hahaha", response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    EMChatManager.getInstance().importMessage(message, false);
                    messageList.refresh();
                } else {
                    message.status = EMMessage.Status.FAIL;
                    messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                message.status = EMMessage.Status.FAIL;
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * 发送消息方法
     *
     * @param message
     */
    protected void sendMessage(EMMessage message) {
    }

    /**
     * resend message
     *
     * @param message
     */
    public void resendMessage(EMMessage message) {
        // Resets to CREATE and sends through the SDK directly. The resend dialog in
        // setListItemClickListener goes through the HTTP API instead.
        message.status = EMMessage.Status.CREATE;
        EMChatManager.getInstance().sendMessage(message, null);
        messageList.refresh();
    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    protected void sendPicByUri(Uri selectedImage) {
        // Asks the content resolver for the file path in the media DATA column of the picked URI.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // Both a null path and the literal text "null" count as not found, and only a centred
            // toast is shown.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        } else {
            // With no cursor, the URI's path is treated as a plain file path and must exist on
            // disk.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }

    }

    /**
     * 发送图片方法
     *
     * @param imagePath
     */
    protected void sendImageMessage(String imagePath) {
        File file = new File(imagePath);
        // The upload task takes a file URI, while the message body uses the raw path.
        final Uri uri = android.net.Uri.fromFile(file);
        Log.d("2221121", imagePath + "------" + file + "-----" + uri);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(toChatUsername);
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);
        // Uses the conversation field set in initialization and again in onConversationInit. The
        // bubble appears before the upload starts.
        conversation.addMessage(message);
        messageList.refresh();

        UploadPhotoTask task = new UploadPhotoTask(getContext(), 100, uri, CHAT_PIC, new UploadPhotoTask.OnPicUploadedListener() {
            @Override
            public void onComplete(int id, String url, String key) {
                String json = null;
                String extJson = null;
                try {
                    json = buildMsgJson(2, url, key);
                    extJson = buildExtJson();
                    // The progress dialog only appears once the upload has completed, just before
                    // the post. httpSendImageMessage dismisses it.
                    showProgressDialog("请求中,请稍等");
                    httpSendImageMessage(message, json, extJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onProgress(int progress) {
                message.status = EMMessage.Status.CREATE;
                message.progress = progress;
                Log.d("hahaha", "" + progress);
                if (message.progress == 100) {
                    Log.d("hahaha", "加载完成");
                    message.status = EMMessage.Status.SUCCESS;
                }

            }

            @Override
            public void onCancel() {
            }
        });
        task.upload();

    }


    /**
     * take a picture with the camera
     */
    protected void selectPicFromCamera() {
        // Without external storage there is nowhere to write the capture, so the method stops with
        // a toast.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name joins the current SDK user and the current milliseconds, so captures do not
        // overwrite each other. For example, user "u1" at 1000 gives "u11000.jpg".
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMChatManager.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // Creates the image directory so the camera app can write the output file.
        cameraFile.getParentFile().mkdirs();
        // The camera writes to cameraFile, and onActivityResult reads it back through the field
        // under REQUEST_CODE_CAMERA.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below KitKat, a GET_CONTENT chooser filtered to image types is used. From KitKat on, the
        // intent picks directly from external media images. Both return a URI that sendPicByUri
        // resolves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * hide keyboard
     */
    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. It also
        // needs a focused view to supply the window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * set chat fragment listener
     *
     * @param chatFragmentListener
     */
    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    /**
     * 打开新的会话
     */
    protected void onConversationInit() {
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // Opening the chat marks every message as read.
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Tops up memory to one page. With 3 messages loaded, 50 stored and pagesize 10, it loads
        // 7 older ones before the id of the first. With 10 already loaded, or with everything
        // already loaded, it loads nothing.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            // With no messages in memory, msgId stays null.
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // Only chatType 1 loads history from the local store.
            if (chatType == 1) {
                conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
            }

        }
    }

    /**
     * init or refresh message chat list
     */
    protected void onMessageListInit() {
        Log.d("ccccssssaaa", "" + toChatUsername);
        // A custom row provider comes from the host listener when one is set. Otherwise it is
        // null.
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        setListItemClickListener();

        // Touching the list hides the keyboard and the extend menu. Returning false lets the list
        // still scroll and handle taps.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        isMessageListInited = true;
    }

    protected void setListItemClickListener() {
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }

            @Override
            public void onResendClick(final EMMessage message) {
                // Asks for confirmation first, and a declined dialog leaves the failed message as
                // it is.
                new EaseAlertDialog(getActivity(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (!confirmed) {
                            return;
                        }
                        EMMessage.Type type = message.getType();
                        // Dispatches on the name of the message type.
                        if (type.toString().equals("TXT")) {
                            TextMessageBody messageBody = (TextMessageBody) message.getBody();
                            String content = messageBody.getMessage();
                            String json = null;
                            String extJson = null;
                            try {
                                // A text resend reuses the same message object. It goes back to
                                // CREATE and is refreshed, then httpReSendMessage sets SUCCESS or
                                // FAIL on it.
                                json = buildMsgJson(1, content, "");
                                extJson = buildExtJson();
                                message.status = EMMessage.Status.CREATE;
                                messageList.refresh();
                                httpReSendMessage(json, extJson, message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (type.toString().equals("IMAGE")) {
                            // A failed image is removed from the conversation and sent again from
                            // its local file. This creates a new message and a new upload.
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();
                            ImageMessageBody body = (ImageMessageBody) message.getBody();
                            sendImageMessage(body.getLocalUrl());

                        } else if (type.toString().equals("VOICE")) {
                            // The body is read before removal. Its length feeds sendVoiceMessage
                            // and so also voiceLenght.
                            VoiceMessageBody body =(VoiceMessageBody) message.getBody();
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();
                            sendVoiceMessage(body.getLocalUrl(), body.getLength());
                        }
                    }
                }, true).show();
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                if (chatFragmentListener != null) {
                    // The host can claim a bubble tap. Without a host listener the tap is not
                    // consumed.
                    return chatFragmentListener.onMessageBubbleClick(message);
                }
                return false;
            }
        });
    }

    private void UpLoadToQiNiu(int i, String localUrl) {


    }

    /**
     * Same request as httpSendMessage, but it updates the existing message object in place instead
     * of creating a new one. Success marks it SUCCESS and imports it into the SDK store.
     */
    private void httpReSendMessage(String json, String extJson, final EMMessage message) {
        String url = "https://203.0.113.10:8693/v3/user/sendMessage";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        params.put("doctor_id", "" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                Log.d("cccssssssddd", response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    message.status = EMMessage.Status.SUCCESS;
                    EMChatManager.getInstance().importMessage(message, false);
                    messageList.refresh();
                } else {
                    message.status = EMMessage.Status.FAIL;
                    messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                message.status = EMMessage.Status.FAIL;
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The work runs 600 ms after the pull, on the main thread, through a new Handler.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Loads only when the top row is visible, no load is marked as running,
                        // and earlier pages came back full.
                        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                            List<EMMessage> messages = null;
                            try {
                                if (chatType == 1) {
                                    // Pages backwards from the oldest message in the list. If
                                    // getItem(0) fails on an empty list, or anything else throws,
                                    // the spinner stops and nothing changes.
                                    messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pagesize);
                                }
                            } catch (Exception e1) {
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // With pagesize 10, a full page of 10 keeps haveMoreData true. A page
                            // of 7 seeks to index 6, the newest of the older block just loaded,
                            // and sets haveMoreData to false. An empty page also sets it to false.
                            if (messages.size() > 0) {
                                messageList.refreshSeekTo(messages.size() - 1);
                                if (messages.size() != pagesize) {
                                    haveMoreData = false;
                                }
                            } else {
                                haveMoreData = false;
                            }

                            isloading = false;
                        }
                        // The spinner is stopped on every path, including when no load was
                        // attempted.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The capture counts only if the camera actually wrote the file.
                    if (cameraFile != null && cameraFile.exists()) {
                        sendImageMessage(cameraFile.getAbsolutePath());
                    }
                    break;
                case REQUEST_CODE_LOCAL:
                    // Both the intent and its data URI may be missing.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Chat room sessions are left when the fragment is destroyed.
        if (chatType == 3) {
            EMChatManager.getInstance().leaveChatRoom(toChatUsername);
        }

        // Removes the chat room listener only if one was set.
        if (chatRoomChangeListener != null) {
            EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        }
        // Pairs with the registration in onCreateView.
        mContext.unregisterReceiver(cmdMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes made while paused. It is skipped until the doctor details have set up
        // the list.
        if (isMessageListInited) {
            messageList.refresh();
        }
        // pushActivity here is matched by popActivity in onStop.
        EaseUI.getInstance().pushActivity(getActivity());
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});

    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister this event listener when this activity enters the
        // background
        EMChatManager.getInstance().unregisterEventListener(this);
        // Balances the pushActivity call made in onResume.
        EaseUI.getInstance().popActivity(getActivity());
    }

    public void onBackPressed() {
        // Finishes the activity only when inputMenu.onBackPressed returns true. In that case chat
        // rooms are also left.
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
            if (chatType == 3) {
                EMChatManager.getInstance().leaveChatRoom(toChatUsername);
            }
        }
    }

    /**
     * Type 1 gives {"type":"txt","msg":content}. Type 2 gives img with url and filename. Type 3
     * gives audio with url, filename and length as a string taken from voiceLenght, for example
     * "8" after an 8-second clip. Any other type yields {}.
     */
    public String buildMsgJson(int type, String msg, String key) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        if (type == 1) {
            jsonObj.put("type", "txt");
            jsonObj.put("msg", msg);
        } else if (type == 2) {
            jsonObj.put("type", "img");
            jsonObj.put("url", msg);
            jsonObj.put("filename", key);
        } else if (type == 3) {
            jsonObj.put("type", "audio");
            jsonObj.put("url", msg);
            jsonObj.put("filename", key);
            jsonObj.put("length", "" + voiceLenght);
        }

        String jsondata = jsonObj.toString();
        return jsondata;
    }

    /**
     * Always yields the fixed object {"attr1":0}, sent as the ext parameter.
     */
    private String buildExtJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("attr1", 0);

        String jsondata = jsonObj.toString();
        return jsondata;
    }

    /**
     * 自定义chat fragment listener
     */
    public interface EaseChatFragmentListener {
        /**
         * 设置扩展属性
         *
         * @param message
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * enter to chat detail
         */
        void onEnterToChatDetails();

        /**
         * 点击头像
         */
        void onAvatarClick(String username);

        /**
         * 气泡长按
         *
         * @param message
         */
        void onMessageBubbleLongClick(EMMessage message);

        /**
         * 扩展按钮的点击事件
         *
         * @param itemId
         * @param view
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 话框点击 true if click message bubble
         */
        boolean onMessageBubbleClick(EMMessage message);

        /**
         * 自定义的chatrow
         *
         * @return
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * 给EaseChatExtendMenu设置item的点击监听事件
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentListener != null) {//直接传给宿主点击事件
                // Returning true from the host skips the built-in camera and gallery handling.
                if (chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
            }
            // Ids that the host did not consume and that are not 1 or 2 are ignored.
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送文字消息到服务器
     */
    private void httpSendMessage(String json, String extJson, final String content) {

        // On a success response, a sent text message is created with SUCCESS, added to the
        // conversation and imported into the SDK store. On a failure response or network error,
        // the same text is added as FAIL only, so it can be resent through the resend dialog.
        String url = "https://203.0.113.10:8693/v3/user/sendMessage";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        params.put("doctor_id", "" + doctor_id);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();

                Log.d("cccssssssddd", response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();

                    // The message is built only after the reply arrives, so its timestamp is the
                    // reply time rather than the moment of sending.
                    EMMessage msg = createSentTextMsg(toChatUsername, content);
                    msg.status = EMMessage.Status.SUCCESS;
                    conversation.addMessage(msg);
                    EMChatManager.getInstance().importMessage(msg, false);
                    messageList.refresh();
                } else {
                    EMMessage msg = createSentTextMsg(toChatUsername, content);
                    msg.status = EMMessage.Status.FAIL;
                    conversation.addMessage(msg);
                    messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                EMMessage msg = createSentTextMsg(toChatUsername, content);
                msg.status = EMMessage.Status.FAIL;
                conversation.addMessage(msg);
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);

    }


    protected void showProgressDialog(String message) {
        // Dismisses any visible dialog first, so only one shows at a time. Chained requests rely
        // on this when one callback opens the next dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(getContext(),
                DialogCreator.Position.CENTER,
                mThemeColor, message,
                false);
        mProgressDialog.show();
    }

    protected void fastDismissProgressDialog() {
        try {
            // An IllegalArgumentException from dismiss is caught and printed, so it does not crash
            // the network callback.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a local outgoing text message and does not send it through the SDK. Its sender is
     * derived from the app user id through HuanXinRegister.registerUserRule, and its time is the
     * current clock.
     */
    private EMMessage createSentTextMsg(String to, String message) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(message);
        msg.addBody(body);
        msg.setTo(to);
        msg.setFrom(HuanXinRegister.registerUserRule("" + MyApplication.getInstance().getUserId()));
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }

    public void getDoctorInfo() {
        String url = "https://203.0.113.10:8693/v3/user/doctorInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Credentials here come from AppSharePreference, while the other requests read them from
        // MyApplication.
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("doctor_id", String.valueOf(doctor_id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // Each field must be present. A missing one throws JSONException, which is
                        // caught and printed, and the rest of the block does not run.
                        String name = data.getString("doctor_name");
                        String avatar_thumb = data.getString("avatar_thumb");
                        String hosptial = data.getString("hospital");
                        String job_title = data.getString("job_title");
                        String section_office = data.getString("section_office");
                        mHospital.setText(hosptial);
                        tvName.setText(name);
                        tvRoom.setText(section_office + "  " + job_title);
                        // The doctor's avatar thumbnail is stored in user preferences after being
                        // shown.
                        userSp.setSickAvatarThumb(avatar_thumb);
                        // Loads the avatar with the application context, caches it on disk and
                        // shows the default avatar until the image arrives.
                        Glide.with(getActivity().getApplicationContext()).load(avatar_thumb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(mHeadView);
                        // The conversation and message list are set up only here, after the
                        // details have parsed. A failure response, a network error or a missing
                        // field leaves the list uninitialised.
                        onConversationInit();
                        onMessageListInit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
                fastDismissProgressDialog();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

}
