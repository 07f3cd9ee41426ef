/*
 * Runs a one-to-one consultation chat with either a doctor or a hospital section, picked from the
 * "target" argument, and shows the peer's profile above the message list. Outgoing messages are
 * posted to the backend first; only then is a local SDK message added or imported, so the list
 * shows each one as sent or failed. Images go through HuanXinMessagerUtil and voice through
 * UploadVoiceTask before their post. A status integer from the arguments, later changed by command
 * broadcasts, decides the host ChartActivity's button text and action and when the rating dialog
 * opens. getDoctorInfo must succeed before the conversation and message list are initialized.
 */
package com.velsaria.syouhui.activity.find.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.bridge.SendMessageSuccessOrErrorListener;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadVoiceTask;
import com.velsaria.syouhui.tool.GlideImageLoader;
import com.velsaria.syouhui.tool.HuanXinMessagerUtil;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.ease.EaseCommonUtils;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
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
import com.studio.jframework.utils.FileUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import galleryfinal.CoreConfig;
import galleryfinal.FunctionConfig;
import galleryfinal.GalleryFinal;
import galleryfinal.ImageLoader;
import galleryfinal.ThemeConfig;
import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for SDK message and receipt events, handles clicks from the rating dialog, and receives
 * the send results that HuanXinMessagerUtil reports back through
 * SendMessageSuccessOrErrorListener.
 */
public class EaseChatFragment extends BaseFragment implements EMEventListener, View.OnClickListener,SendMessageSuccessOrErrorListener{

    protected static final String TAG = "EaseChatFragment";
	/**
	 * Request code for the system camera intent; onActivityResult checks only this code, so camera
	 * shots are the only result read there.
	 */
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
	/**
	 * Passed to GalleryFinal; picked photos come back through mOnHanlderResultCallback, not
	 * through onActivityResult.
	 */
	private static final int REQUEST_CODE_GALLERY = 1001;

    /**
     * 消息的类别
     */
    protected int chatType;

    /**
     * 消息发送给谁，即医生的tag
     */
    protected String toChatUsername;

    /**
     * 自定义消息列表view
     */
    protected EaseChatMessageList messageList;
    /**
     * The ListView inside messageList; pull-to-refresh checks its first visible position before
     * loading older messages.
     */
    protected ListView listView;

    /**
     * 输入消息需要的view
     */
	protected EaseChatInputMenu inputMenu;

    /**
     * 下拉刷新控件
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected InputMethodManager inputManager;

    protected ClipboardManager clipboard;

	/**
	 * Gets the raw touch events of the press-to-speak button and reports the finished recording's
	 * file path and length.
	 */
	protected EaseVoiceRecorderView voiceRecorderView;
    private SimpleDraweeView mHeadView;
    private RelativeLayout mInfo;
    private TextView mHospital;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvRoom;
    private TextView mText;
    protected Dialog mProgressDialog;
    /**
     * Set on each long press of a bubble, so it holds the most recently long-pressed message.
     */
    protected EMMessage contextMenuMessage;

    protected MyItemClickListener extendMenuItemClickListener;
    /**
     * These arrays are read by index in registerExtendMenuItem, which loops over itemStrings only,
     * so just ids 1 and 2 (camera and gallery) are registered and the third id is never used.
     */
    protected int[] itemStrings = { R.string.attach_take_pic, R.string.attach_picture };
    protected int[] itemdrawables = { R.drawable.ease_chat_takepic_selector, R.drawable.ease_chat_image_selector, };
    protected int[] itemIds = { 1, 2, 3, };
    /**
     * Conversation state from the fragment arguments: 1 and 3 leave input open, 97/98/99 open the
     * rating dialog, and 972/982/992 and 94/95/96 turn the bar button into a link to the profile
     * page; the command receiver can later set it to 99.
     */
    private int status;


    private HuanXinMessagerUtil messagerUtil;
    /**
     * Parsed from a target containing "doctor"; it stays 0 for section chats and is compared with
     * customId to spot the customer-service account.
     */
    private int doctor_id;
    private int sectionId;
    /**
     * 1 for a doctor target, 2 for a section target, left at 0 when the target has neither word;
     * every endpoint and parameter choice branches on it.
     */
    private int type;
    /**
     * Non-empty when the opener passed a tag; then input is shown regardless of status, and
     * initAppBar checks two tag values.
     */
    private String tag;
    /**
     * Id read from ExchangeInfoSharePreference; a doctor_id equal to it marks the chat as the
     * customer-service one, which hides the bar button and gets its own title.
     */
    private int customId;
    private ExchangeInfoSharePreference exSp;
    private UserSharePreference userSp;
    private AppSharePreference appSp;
    /**
     * Opaque green in ARGB, used as the tint of every progress dialog this fragment creates.
     */
    private int mThemeColor = 0xFF19A450;

    /**
     * The rating dialog, built once in findViews and shown by status checks, the bar button or a
     * close command; only its cancel button or a successful rating post dismisses it.
     */
    private Dialog mComemt;
    private TextView mTitle;
    private RadioButton rbVeryGood;
    private RadioButton rbGood;
    private RadioButton rbGeneral;
    private Button mCancel;
    private Button mConfirm;
    /**
     * Written by sendVoiceMessage and read later by buildMsgJson type 3, so the upload that
     * completes reports the length of the most recent voice send.
     */
    private int voiceLenght=0;
    private Boolean changeGroup = false;
    /**
     * Star value sent with the rating: 5, 4 or 3 after a radio click, and -1 if confirm is pressed
     * before any choice.
     */
    private int commentLevel=-1;
    private EditText mComment;
    /**
     * Close code from the last "close" command broadcast; only 97, 98 and 99 open the rating
     * dialog.
     */
    int code= -1;

    /**
     * Click handler for the rating dialog's radio buttons and its cancel and confirm buttons,
     * wired in bindEvent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Section chats (type 2) need a non-empty text review; a doctor chat's review box is
            // hidden and may stay empty.
            case R.id.confirm:
                if (type==2&&TextUtils.isEmpty(mComment.getText().toString())) {
                    Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For an already-closed conversation only the rating is posted; otherwise the
                // conversation is closed first and httpCloseConversation posts the rating
                // afterwards when status is 1.
                if (status==99||status==98||status==97) {
                    if (type == 1) {
                        showProgressDialog("提交请求中,请稍候......");
                        httpPutComment();
                    } else if (type == 2) {
                        showProgressDialog("提交请求中,请稍候......");
                        httpPutComment();
                    }
                }else {
                    showProgressDialog("关闭会话中,请稍候......");
                    httpCloseConversation();
                }

                break;
            case R.id.cancel:
                mComemt.dismiss();
                break;
            // Each radio paints itself white and the other two grey, and records its star value;
            // the last one clicked wins.
            case R.id.rb_very_good:
                rbVeryGood.setTextColor(getResources().getColor(R.color.white));
                commentLevel = 5;
                rbGood.setTextColor(getResources().getColor(R.color.gery));
                rbGeneral.setTextColor(getResources().getColor(R.color.gery));
                break;
            case R.id.rb_good:
                rbGood.setTextColor(getResources().getColor(R.color.white));
                rbVeryGood.setTextColor(getResources().getColor(R.color.gery));
                rbGeneral.setTextColor(getResources().getColor(R.color.gery));
                commentLevel = 4;
                break;
            case R.id.rb_general://一般
                rbGeneral.setTextColor(getResources().getColor(R.color.white));
                rbGood.setTextColor(getResources().getColor(R.color.gery));
                rbVeryGood.setTextColor(getResources().getColor(R.color.gery));
                commentLevel = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Posts the star rating to the doctor or the section evaluation endpoint, adding the review
     * text for sections, and on success closes the dialog and leaves ChartActivity through its
     * static instance.
     */
    private void httpPutComment() {
        String url = null;
        if (type==1) {
            url = "https://203.0.113.10:8693/v9/user/evaluate";
        }else if (type==2) {
            url = "https://203.0.113.10:8693/v9/user/evaluateSection";
        }
        HashMap<String, String> params = new HashMap<>();
        // Session fields come from MyApplication here, as in the close and send requests;
        // getDoctorInfo reads the same fields from AppSharePreference instead.
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        if (type==1) {
            params.put("doctor_id", "" + doctor_id);
        }else if (type==2) {
            params.put("section_id", "" + sectionId);
            params.put("reviews",mComment.getText().toString());
        }
        // commentLevel is sent as-is, so a confirm with no star chosen sends -1.
        params.put("star",""+commentLevel);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);

                fastDismissProgressDialog();

                // On a failed response only the progress dialog is dismissed, so the rating dialog
                // stays open for another try.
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
     * Called by HuanXinMessagerUtil, which got this fragment as its listener at construction; the
     * refresh shows the message's updated state.
     */
    @Override
    public void onSuccess(String content) {
        fastDismissProgressDialog();
        messageList.refresh();
    }

    @Override
    public void onError(int type,String content) {

       if (type == 1) {
            fastDismissProgressDialog();
            messageList.refresh();
        }else if (type==2){
            fastDismissProgressDialog();
            messageList.refresh();
        }

    }


    @Override
    public void onSendImageSuccess() {
        fastDismissProgressDialog();
        messageList.refresh();
        selectedPhotos.clear();
    }

    @Override
    public void onSendImageError(int type) {

        if (type == 1) {
            fastDismissProgressDialog();
            messageList.refresh();
        }else if (type==2){
            fastDismissProgressDialog();
            Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            messageList.refresh();
        }
    }

    @Override
    public void onReSendTextSuccess(String content) {

        messageList.refresh();
        sendTextMessage(content);
    }

    @Override
    public void onReSendImageSuccess(String path) {
        messageList.refresh();
        sendImageMessage(path);
    }

    @Override
    public void onReSendVoiceSuccess(String path, int len) {
        messageList.refresh();
        sendVoiceMessage(path,len);
    }

    /**
     * 表情栏、功能栏 点击事件接口
     */
    protected EaseChatFragmentListener chatFragmentListener;
	protected Handler handler = new Handler();
	protected File cameraFile;
	/**
	 * Cleared once a pull-to-refresh load returns fewer than pagesize messages, after which
	 * further pulls only stop the spinner.
	 */
	protected boolean haveMoreData = true;
	protected boolean isloading;
	/**
	 * Messages per database load, used both to fill the first screen in onConversationInit and for
	 * each pull-to-refresh page.
	 */
	protected int pagesize = 10;
	/**
	 * Set only in onMessageListInit, which runs after doctor info loads, so onResume refreshes
	 * only once the list is ready.
	 */
	private boolean isMessageListInited;
	/**
	 * Set in onConversationInit after doctor info loads; httpSendMessage fetches it itself if a
	 * text is sent before that.
	 */
	protected EMConversation conversation;

	protected Bundle fragmentArgs;

    /**
     * Item ids checked by MyItemClickListener; they match the first two values of itemIds.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_LOCATION = 3;


    private static final String CHAT_PIC="chat_pic";
    /**
     * Upload category handed to UploadVoiceTask for recorded voice files.
     */
    private static final String CHAT_VOICE="chat_voice";

    @Override
    protected int setLayout() {
        return R.layout.fragment_ease_chat;
    }

    @Override
    protected void findViews(View view) {
        voiceRecorderView = (EaseVoiceRecorderView) view.findViewById(R.id.voice_recorder);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        // Only chat type 1 keeps user nicknames shown in the list.
        if(chatType != 1){
            messageList.setShowUserNick(false);
        }
        listView = messageList.getListView();
        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        registerExtendMenuItem();
        inputMenu.init(null);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The soft keyboard starts hidden when the chat opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mHeadView= (SimpleDraweeView) view.findViewById(R.id.iv_avater);
        mHospital= (TextView) view.findViewById(R.id.tv_school);
        tvName= (TextView) view.findViewById(R.id.tv_name);
        tvDesc= (TextView) view.findViewById(R.id.tv_desc);
        tvRoom= (TextView) view.findViewById(R.id.tv_room);
        mInfo= (RelativeLayout) view.findViewById(R.id.rl_info);

        // The rating dialog has its own layout; its buttons are bound to this fragment's onClick
        // in bindEvent.
        View goldInadequateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_view, null);
        mComemt = DialogCreator.createNormalDialog(getContext(), goldInadequateView, DialogCreator.Position.CENTER);
        // Touching outside does not close it; the cancel or confirm button must be used.
        mComemt.setCanceledOnTouchOutside(false);
        mTitle= (TextView) goldInadequateView.findViewById(R.id.title_text);
        rbVeryGood= (RadioButton) goldInadequateView.findViewById(R.id.rb_very_good);
        rbGood= (RadioButton) goldInadequateView.findViewById(R.id.rb_good);
        rbGeneral= (RadioButton) goldInadequateView.findViewById(R.id.rb_general);
        mCancel= (Button) goldInadequateView.findViewById(R.id.cancel);
        mConfirm= (Button) goldInadequateView.findViewById(R.id.confirm);
        mComment= (EditText) goldInadequateView.findViewById(R.id.edit_comment);
    }


    @Override
    protected void initialization() {
        exSp = new ExchangeInfoSharePreference(getContext());
        customId = exSp.getCustomId();
        userSp = new UserSharePreference(getContext());
        appSp=new AppSharePreference(getContext());
        fragmentArgs = getArguments();
        // Chat type defaults to 1 when not given; type 1 is also the only type that loads history
        // from the database.
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("target");
        status = fragmentArgs.getInt("status");
        tag = fragmentArgs.getString("tag");

        // Example: "doctor00012" loses the word to give "00012", the regex strips leading zeros to
        // "12", and doctor_id becomes 12; a target containing both words is treated as a doctor,
        // and a suffix that is not a number makes Integer.valueOf throw NumberFormatException.
        if (toChatUsername.contains("doctor")) {
            String targetWithOutPrefix = toChatUsername.replace("doctor", "");
            doctor_id = Integer.valueOf(targetWithOutPrefix.replaceAll("^(0+)", ""));
            type = 1;
        } else if (toChatUsername.contains("section")) {
            String targetWithOutPrefix = toChatUsername.replace("section", "");
            sectionId = Integer.valueOf(targetWithOutPrefix.replaceAll("^(0+)", ""));
            type = 2;
        }

        // The util sends images for this peer and reports back through this fragment's listener
        // methods.
        messagerUtil = new HuanXinMessagerUtil(mContext, this, toChatUsername);
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        // With a tag only the input menu is shown; without one, status and the customer-service
        // check below decide the bar state.
        if (TextUtils.isEmpty(tag)) {
            // Section chats leave doctor_id at 0, so they take this branch unless customId is also
            // 0.
            if (doctor_id!= customId) {
                // Open conversations (status 1 or 3) show the input menu and the bar button, and
                // print the auto-close notice.
                if (status == 1 ||
                        status == 3) {
                    inputMenu.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBarMore.setVisibility(View.GONE);
                    tvDesc.setText("超48小时未更新,对话将自动关闭");
                }else if (status==99||status==98||status==97) {
                    ChartActivity.mAppBtn.setText("马上咨询");
                    // A closed status opens the rating dialog as soon as the chat loads.
                    mComemt.show();
                }else if (status==972||status==982||status==992) {
                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setText("马上咨询");
                }else if (status==94||status==95||status==96) {
                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setText("马上咨询");
                }
                // The review box is visible only for sections, matching the check in onClick that
                // requires text for type 2.
                if (type == 1) {
                    mComment.setVisibility(View.INVISIBLE);
                } else if (type == 2) {
                    mComment.setVisibility(View.VISIBLE);
                }
            } else {
                ChartActivity.mAppBtn.setVisibility(View.INVISIBLE);
                if (type == 1) {
                    mComment.setVisibility(View.INVISIBLE);
                } else if (type == 2) {
                    mComment.setVisibility(View.VISIBLE);
                }
            }
        }else {
            inputMenu.setVisibility(View.VISIBLE);
        }
        initAppBar();
    }

    /**
     * Sets the bar title and button for the chat; because it runs after the status block, for
     * untagged chats with someone other than customer service its button text replaces the text
     * set there.
     */
    private void initAppBar() {
        if (!TextUtils.isEmpty(tag)){
            // Tags other than these two leave the bar as set before.
            if(tag.equals("PersonFragment")||tag.equals("DoctorsDetailActivity")) {
                ChartActivity.mAppBtn.setVisibility(View.INVISIBLE);
                ChartActivity.mAppBarMore.setVisibility(View.GONE);
                ChartActivity.mAppBarTitle.setText("康友客服");
            }
        }else {
            if (customId==doctor_id) {
                ChartActivity.mAppBtn.setVisibility(View.INVISIBLE);
                ChartActivity.mAppBarMore.setVisibility(View.GONE);
                ChartActivity.mAppBarTitle.setText("康友客服");
            }else {
                ChartActivity.mAppBtn.setText("关闭对话");
                ChartActivity.mAppBarMore.setVisibility(View.GONE);
                ChartActivity.mAppBarTitle.setText("医生咨询");
            }
        }
    }

    @Override
    protected void bindEvent() {
        rbVeryGood.setOnClickListener(this);
        rbGood.setOnClickListener(this);
        rbGeneral.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        setRefreshLayoutListener();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder view takes the touch stream and, when a recording finishes, sends
                // it as a voice message.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

        });

        // The bar button's action depends on status at click time, which a close command can
        // change to 99.
        ChartActivity.mAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 and the closed statuses open the rating dialog; for status 1 confirming
                // there closes the conversation before posting the rating.
                if (status==1||status==97
                        ||status==98
                        ||status==99) {
                    mComemt.show();
                }else if (status==3) {
                    showProgressDialog("提交请求中,请稍候......");
                    httpCloseConversation();
                }else if (status==972||status==982
                        ||status==992){
                    ChartActivity.mAppBtn.setText("关闭对话");
                    if (type==1) {
                        Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                        in.putExtra("doctorId", doctor_id);
                        startActivity(in);
                    }else if (type==2){
                        Intent intent=new Intent(getContext(), DepartmentActivity.class);
                        intent.putExtra("section_id",sectionId);
                        startActivity(intent);
                    }
                    ChartActivity.activityInstance.onBackPressed();
                }else if (status==94||status==95||status==96) {
                    ChartActivity.mAppBtn.setVisibility(View.VISIBLE);
                    ChartActivity.mAppBtn.setText("马上咨询");
                    if (type==1) {
                        Intent in = new Intent(getContext(), DoctorInfoActivity.class);
                        in.putExtra("doctorId", doctor_id);
                        startActivity(in);
                    }else if (type==2){
                        Intent intent=new Intent(getContext(), DepartmentActivity.class);
                        intent.putExtra("section_id",sectionId);
                        startActivity(intent);
                    }
                    ChartActivity.activityInstance.onBackPressed();
                }

            }
        });
    }

    /**
     * Posts a close request for the doctor or section conversation; on success status 1 goes on to
     * post the rating and status 3 leaves the chat, while other statuses only lose the progress
     * dialog.
     */
    private void httpCloseConversation() {
        String url = null;
        if (type==1) {
            url = "https://203.0.113.10:8693/v9/user/closeConversation";
        }else if (type==2) {
            url = "https://203.0.113.10:8693/v9/user/closeSectionConversation";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        if (type==1) {
            params.put("doctor_id", "" + doctor_id);
        }else if (type==2) {
            params.put("section_id", "" + sectionId);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    if (status==1) {
                        // A new progress dialog replaces the one dismissed at the top of the
                        // response handler while the rating posts.
                        showProgressDialog("提交评论中,请稍候......");
                        httpPutComment();
                    }else if (status==3) {
                        ChartActivity.activityInstance.onBackPressed();
                    }
                }else {
                    // A second dismiss does nothing, because fastDismissProgressDialog checks
                    // isShowing first.
                    fastDismissProgressDialog();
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

    @Override
    protected void onCreateView() {
        //注册广播接受者
        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        mContext.registerReceiver(cmdMessageReceiver, cmdIntentFilter);
		EMChat.getInstance().setAppInited();
        showProgressDialog("请求数据中,请稍候......");
        getDoctorInfo();
    }

    /**
     * 消息监听函数
     * @param event
     */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: { 
			EMMessage message = (EMMessage) event.getData();
			String username = message.getFrom();
			
			if (username.equals(toChatUsername)) {
				EaseUI.getInstance().getNotifier().viberateAndPlayTone(message);
                EaseUI.getInstance().getNotifier().onNewMsg(message);
                messageList.refresh();
			}else {
                // 取消响铃声音
                EaseUI.getInstance().getNotifier().onNewMsg(message);
                messageList.refresh();
			}
			break;
		}
		case EventDeliveryAck: {
			messageList.refresh();
			break;
		}
		case EventReadAck: {
			messageList.refresh();
			break;
		}
		case EventOfflineMessage: {
			messageList.refresh();
			break;
		}

		default:
			break;
		}
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(chatType == 3) {
			EMChatManager.getInstance().leaveChatRoom(toChatUsername);
        }
		
        if(chatRoomChangeListener != null){
            EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);            
        }
        mContext.unregisterReceiver(cmdMessageReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
		if (isMessageListInited) {
			messageList.refresh();
		}
		EaseUI.getInstance().pushActivity(getActivity());
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }


    @Override
    public void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    /**
	 * 返回时关闭页面，聊天室则同时退出聊天室
	 */
	public void onBackPressed() {
		// The activity finishes only when the input menu's own back handling returns true.
		if (inputMenu.onBackPressed()) {
			getActivity().finish();
			if (chatType == 3) {
				EMChatManager.getInstance().leaveChatRoom(toChatUsername);
			}
		}
	}

    /**
     * Any dialog still showing is dismissed first, so a single progress dialog is tracked and a
     * later dismiss always hits the latest one.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mProgressDialog = DialogCreator.createProgressDialog(getContext(),
                DialogCreator.Position.CENTER, mThemeColor,
                message, false
        );
        mProgressDialog.show();
    }

    /**
     * Dismiss can throw IllegalArgumentException when the dialog's window is no longer attached,
     * such as after the activity is gone; that case is logged and ignored.
     */
    protected void fastDismissProgressDialog() {
        try {
            //取巧的fix掉下面的异常
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扩展菜单项点击监听
     */
	class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
		@Override
		public void onClick(int itemId, View view) {
			if(chatFragmentListener != null){
				//let client user handle item click
				if(chatFragmentListener.onExtendMenuItemClick(itemId, view)){
					return;
				}
			}
			switch (itemId) {
			case ITEM_TAKE_PICTURE: 	// 拍照
				selectPicFromCamera();
				break;
			case ITEM_PICTURE: 			// 图片
				selectPicFromLocal();
				break;
			default:
				break;
			}
		}

	}

    /**
     * Loads the peer's profile into the header; only a successful response with all expected JSON
     * fields goes on to init the conversation and message list, so after a failure the list is
     * never initialized and isMessageListInited stays false.
     */
    public void getDoctorInfo() {
        String url = null;
        if (type == 1) {
            url = "https://203.0.113.10:8693/v9/user/doctorInfo";
        } else if (type == 2) {
            url = "https://203.0.113.10:8693/v9/user/sectionInfo";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // This request reads session fields from AppSharePreference, unlike the other requests,
        // which use MyApplication.
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));
        if (type == 1) {
            params.put("doctor_id", String.valueOf(doctor_id));
        } else if (type == 2) {
            params.put("section_id", String.valueOf(sectionId));
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        if (type == 1) {
                            mHospital.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            tvRoom.setVisibility(View.VISIBLE);
                            String name = data.getString("doctor_name");
                            String avatar_thumb = data.getString("avatar_thumb");
                            String hosptial = data.getString("hospital");
                            String job_title = data.getString("job_title");
                            String section_office = data.getString("section_office");
                            mHospital.setText(hosptial);
                            tvName.setText(name);
                            tvRoom.setText(section_office + "  " + job_title);
                            // The avatar URL is saved to UserSharePreference as well as shown in
                            // the header.
                            userSp.setSickAvatarThumb(avatar_thumb);
                            mHeadView.setImageURI(avatar_thumb);
                        } else if (type == 2) {
                            mHospital.setVisibility(View.VISIBLE);
                            tvName.setVisibility(View.VISIBLE);
                            tvRoom.setVisibility(View.GONE);
                            mHospital.setText(data.getString("hospital"));
                            tvName.setText(data.getString("name"));
                            String avatar_thumb = data.getString("avatar_thumb");
                            userSp.setSickAvatarThumb(avatar_thumb);
                            mHeadView.setImageURI(avatar_thumb);
                         }
                        // Runs only after the header is filled and before the list is bound; a
                        // JSONException on any field skips both.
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
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                fastDismissProgressDialog();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * 接收医生关闭或开启会话的透传消息
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
        // Handles the peer's close and reopen commands, read from the message's "method"
        // attribute; other method values are ignored, and a missing attribute throws
        // EaseMobException, which is caught.
        @Override
        public void onReceive(Context context, Intent cmdIntent) {
            cmdIntent.getStringExtra("msgid");
            EMMessage message = cmdIntent.getParcelableExtra("message");
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String aciton = cmdMsgBody.action;
            try {
                String method = message.getStringAttribute("method");

                // A close hides input, and codes 97 to 99 all set status to 99, so confirm in the
                // dialog posts only the rating and the bar button reopens the dialog.
                if (method.equals("close")) {
                    code  = message.getIntAttribute("code");
                    ChartActivity.mAppBtn.setText("马上咨询");
                    tvDesc.setText("医生关闭了会话");
                    Toast.makeText(mContext, "医生关闭了会话", Toast.LENGTH_SHORT).show();

                    if (code == 99 || code == 98 || code==97) {
                        status=99;
                        mComemt.show();
                    }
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
     * 注册扩展菜单项
     */
	protected void registerExtendMenuItem(){
		// Loops over itemStrings, so itemdrawables and itemIds must hold at least as many entries
		// as itemStrings.
		for(int i = 0; i < itemStrings.length; i++){
			inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
		}
	}

    /**
     * Shared by the gallery callback, the picker's preselection and the two image-success paths
     * that clear it.
     */
    ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback =new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // New results are appended, then later duplicates of the same path are dropped;
            // example: [a,b] plus [b,c] gives [a,b,b,c], then [a,b,c]. The inner loop runs
            // downward, so a removal never shifts an index it has yet to check.
            if (resultList != null) {
                selectedPhotos.addAll(resultList);
                for (int i=0;i<selectedPhotos.size();i++){
                    for (int j=selectedPhotos.size()-1;j>i;j--){
                        if (selectedPhotos.get(i).getPhotoPath().equals(selectedPhotos.get(j).getPhotoPath())){
                            selectedPhotos.remove(j);
                        }
                    }
                }
                // Every photo still in the list is sent, including any left over from an earlier
                // pick that was never cleared.
                for (int i=0;i<selectedPhotos.size();i++){
                    sendPicByUri(Uri.parse(selectedPhotos.get(i).getPhotoPath()));
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * 发送消息
	 * @param content message content
	 */
	protected void sendTextMessage(String content){
		
        String json=null;
        String extJson=null;
        try {
            json = buildMsgJson(1, content, "");
            extJson=buildExtJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("消息发送中,请稍候");
        httpSendMessage(json, extJson,content);
	}

    /**
     * send voice
     * @param filePath
     * @param length
     */
	protected void sendVoiceMessage(String filePath,int length){

        // Must be set before the upload, because buildMsgJson reads this field when onComplete
        // fires.
        voiceLenght=length;
        File file = new File(filePath);

        final EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        VoiceMessageBody body = new VoiceMessageBody(new File(filePath),length);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        messageList.refresh();
        UploadVoiceTask task = new UploadVoiceTask(getContext(), 100, file, CHAT_VOICE, new UploadVoiceTask.OnVoiceUploadedListener() {
            @Override
            public void onProgress(int progress) {
                // The message stays in CREATE state until the reported progress reaches 100, then
                // becomes SUCCESS.
                message.status = EMMessage.Status.CREATE;
                message.progress = progress;
                if (message.progress == 100) {
                    message.status = EMMessage.Status.SUCCESS;
                }
            }

            @Override
            public void onComplete(int id, String url, String key) {
                try {
                    String json = buildMsgJson(3, url, key);
                    String extJson=buildExtJson();
                    httpSendImageMessage(message, json, extJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                fastDismissProgressDialog();
                message.status = EMMessage.Status.FAIL;
                messageList.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
        task.upload();
	}

    /**
     * send image
     * @param imagePath
     */
	protected void sendImageMessage(String imagePath) {
         showProgressDialog("发送图片中,请稍候。。。。");
         messagerUtil.sendImageMessage(messageList, imagePath);
    }

    /**
     * send pic by system uri
     * @param selectedImage
     */
    protected void sendPicByUri(Uri selectedImage) {

        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // A null path, or the literal text "null", is treated as a missing picture and only a
            // centred toast is shown.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        } else {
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
     * capture new image
     */
	protected void selectPicFromCamera() {
		if (!EaseCommonUtils.isExitsSdcard()) {
			return;
		}
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = FileUtils.getExternalCacheDir(getContext())+ File.separator;
        }else {
            path =FileUtils.getInternalCacheDir(getContext())+ File.separator;
        }
		cameraFile = new File(path, EMChatManager.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),REQUEST_CODE_CAMERA);
	}

    /**
     * select local image
     */
	protected void selectPicFromLocal() {
        ThemeConfig themeConfig=ThemeConfig.DEFAULT;

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new GlideImageLoader();

        int max = 9;
        functionConfigBuilder.setMutiSelectMaxSize(max);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableCamera(true);

        functionConfigBuilder.setSelected(selectedPhotos);
        FunctionConfig functionConfig = functionConfigBuilder.build();



        CoreConfig coreConfig = new CoreConfig.Builder(getContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).build();
        GalleryFinal.init(coreConfig);
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);


    }

	/**
     * 设置当前输入窗口是隐藏还是显示
     */
    protected void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener customChatFragmentListener){
        this.chatFragmentListener = customChatFragmentListener;
    }

    /**
     * Optional hooks for a host; each call site checks chatFragmentListener for null, so every
     * hook is skipped when none is set.
     */
    public interface EaseChatFragmentListener {
        /**
         * 设置消息扩展属性
         */
        void onSetMessageAttributes(EMMessage message);
        /**
         * 进入会话详情
         */
        void onEnterToChatDetails();
        /**
         * 点击用户头像
         * @param username
         */
        void onAvatarClick(String username);

		/**
		 * Menu item click event
		 * @param itemId
		 * @return true hide default menu 
		 */
		boolean onExtendMenuItemClick(int itemId, View view);
		
		/**
		 * 设置自定义聊天行
		 *
		 */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
        
		/**
		 * 长按消息气泡的事件回调
		 * 
		 * @param message
		 */
		void onMessageBubbleLongClick(EMMessage message);
		
		/**
		 * 点击消息气泡的事件
		 * 
		 * @param message
		 * @return
		 */
		boolean onMessageBubbleClick(EMMessage message);
    }

	/**
	 * 会话列表初始化
	 */
	protected void onConversationInit(){
	    // 获取当前conversation对象
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	    // 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
	    // 初始化db时，每个conversation加载数目是getChatOptions().getNumberOfMessagesLoaded
	    // 这个数目如果比用户期望进入会话界面时显示的个数不一样，就多加载一些
		final List<EMMessage> msgs = conversation.getAllMessages();
		// Example: 3 messages in memory, 20 in total, pagesize 10, so 7 older messages before the
		// first one's id are loaded from the database.
		int msgCount = msgs != null ? msgs.size() : 0;
		if(msgCount < conversation.getAllMsgCount() && msgCount < pagesize){
			String msgId = null;
			if(msgs != null && msgs.size() > 0){
				msgId = msgs.get(0).getMsgId();
			}
			// History is loaded from the database only for chat type 1.
			if(chatType == 1){
				conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
			}
		}
	    
	}

    /**
     * 从数据库获取聊天记录信息，并将需要显示的内容写入messageList
     */
	protected void onMessageListInit(){
		// Uses the host's custom row provider when a listener is set, otherwise the list's default
		// rows.
		messageList.init(toChatUsername, chatType,chatFragmentListener != null?chatFragmentListener.onSetCustomChatRowProvider():null);
		setListItemClickListener();
		// Returns false so touches still scroll the list after the keyboard and extension menu are
		// hidden.
		messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				inputMenu.hideExtendMenuContainer();
				return false;
			}
		});
		// Set last, so onResume refreshes only a list that has been fully initialized.
		isMessageListInited = true;
	}


    /**
     * 设置对话气泡的点击事件，点击加载会话内容
     */
	protected void setListItemClickListener() {
		// Routes avatar, long-press and bubble clicks to the host listener, and handles resend
		// itself.
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			
			@Override
			public void onUserAvatarClick(String username) {
				if(chatFragmentListener != null){
					chatFragmentListener.onAvatarClick(username);
				}
			}

            /**
             * 重新发送消息
             * @param message
             */
			@Override
			public void onResendClick(final EMMessage message) {
				// A text resend reuses the same message object, set back to CREATE; image and
				// voice messages are removed and sent again as new messages. The type is matched
				// by its enum name.
				new EaseAlertDialog(EaseChatFragment.this.getActivity(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(!confirmed){
							return;
						}
						EMMessage.Type type = message.getType();
                        if (type.toString().equals("TXT")) {
                            TextMessageBody message1 = (TextMessageBody) message.getBody();
                            String content = message1.getMessage();
                            String json = null;
                            String extJson = null;
                            try {
                                json = buildMsgJson(1, content, "");
                                extJson = buildExtJson();
                                message.status= EMMessage.Status.CREATE;
                                messageList.refresh();
                                httpReSendMessage(json, extJson, message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (type.toString().equals("IMAGE")) {
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();
                            ImageMessageBody body = (ImageMessageBody) message.getBody();
                            sendImageMessage(body.getLocalUrl());
                        } else if (type.toString().equals("VOICE")) {
                            VoiceMessageBody body = (VoiceMessageBody) message.getBody();
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();

                            sendVoiceMessage(body.getLocalUrl(), body.getLength());

                        }

					}
				}, true).show();
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				// Stored even when no listener is set, so the last long-pressed message is always
				// available here.
				contextMenuMessage = message;
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
			}

            /**
             * 点击事件，看方法名就知道是干啥的了
             * @param message
             * @return
             */
			@Override
			public boolean onBubbleClick(EMMessage message) {
				if(chatFragmentListener != null){
					return chatFragmentListener.onMessageBubbleClick(message);
				}
				return false;
			}
		});
	}

    /**
     * Posts a resent text and updates the existing message in place: SUCCESS with an import into
     * the SDK store, or FAIL otherwise, with a network-error toast on request errors.
     */
    private void httpReSendMessage(String json, String extJson, final EMMessage message) {
        String url=null;
        if (type==1) {
            url = "https://203.0.113.10:8693/v9/user/sendMessage";
        }else if (type==2) {
            url = "https://203.0.113.10:8693/v9/user/sendMessageToSection";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        if (type==1) {
            params.put("doctor_id", ""+doctor_id);
        }else if (type==2) {
            params.put("section_id", ""+sectionId);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();
                    message.status= EMMessage.Status.SUCCESS;
                    EMChatManager.getInstance().importMessage(message, false);
                    messageList.refresh();
                }else {
                    message.status = EMMessage.Status.FAIL;
                     messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                message.status = EMMessage.Status.FAIL;
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * 下拉刷新的监听设置
     */
    protected void setRefreshLayoutListener() {
        // Loads older messages on pull after a 600 ms delay, and only when the list is scrolled to
        // the top, no load is running and more data remains.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                            List<EMMessage> messages = null;
                            try {
                                if (chatType == 1) {
                                    // Loads up to pagesize messages older than the first one
                                    // shown; any exception here stops the spinner and skips the
                                    // rest.
                                    messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(), pagesize);
                                }
                            } catch (Exception e1) {
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Example: pagesize 10 and 4 returned, so the list seeks to index 3
                            // and haveMoreData becomes false, since a short page means history is
                            // exhausted.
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
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            }
		}
	}

    /**
     * chat room listener
     */
    private EMChatRoomChangeListener chatRoomChangeListener;
    /**
     * Builds the backend message JSON: 1 is text ({"type":"txt","msg":...}), 2 an image and 3
     * audio (url, filename and the voiceLenght field as a string); any other value returns "{}".
     * The parameter shadows the chat-type field.
     */
    public String buildMsgJson(int type,String msg,String key) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        if (type==1) {
            jsonObj.put("type", "txt");
            jsonObj.put("msg", msg);
        }else if (type==2){
            jsonObj.put("type","img");
            jsonObj.put("url",msg);
            jsonObj.put("filename",key);
        }else if (type==3){
            jsonObj.put("type","audio");
            jsonObj.put("url",msg);
            jsonObj.put("filename",key);
            jsonObj.put("length",""+voiceLenght);
        }
        String jsondata = jsonObj.toString();
        return jsondata;
    }

    /**
     * Always returns {"attr1":0}; it does not depend on the message.
     */
    private  String buildExtJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("attr1", 0);
        String jsondata = jsonObj.toString();
        return jsondata;
    }



    /**
     * Posts an uploaded file's payload (used by voice sends) and, on success, imports the message
     * with the status the upload left it in; on failure it marks the message FAIL. It also clears
     * selectedPhotos on success.
     */
    private void httpSendImageMessage(final EMMessage message, String json, String extJson) {
        String url=null;
        if (type==1) {
            url = "https://203.0.113.10:8693/v9/user/sendMessage";
        }else if (type==2) {
            url = "https://203.0.113.10:8693/v9/user/sendMessageToSection";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        if (type==1) {
            params.put("doctor_id", ""+doctor_id);
        }else if (type==2) {
            params.put("section_id", ""+sectionId);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();
                    EMChatManager.getInstance().importMessage(message, false);
                    messageList.refresh();

                    selectedPhotos.clear();
                }else {
                    message.status=EMMessage.Status.FAIL;
                    messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                message.status=EMMessage.Status.FAIL;
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * Posts a text and only then adds a local message from the same content: SUCCESS is added and
     * imported into the SDK store, while a failed post adds a FAIL message that is not imported.
     */
    private void httpSendMessage(String json, String extJson, final String content) {
        // The conversation is fetched here because a text can be sent before getDoctorInfo has run
        // onConversationInit.
        if (conversation == null) {
            conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        }
        String url=null;
        if (type==1) {
            url = "https://203.0.113.10:8693/v9/user/sendMessage";
        }else if (type==2) {
            url = "https://203.0.113.10:8693/v9/user/sendMessageToSection";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        if (type==1) {
            params.put("doctor_id", ""+doctor_id);
        }else if (type==2) {
            params.put("section_id", ""+sectionId);
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();
                    EMMessage msg = createSentTextMsg(
                            toChatUsername,
                            content);
                    msg.status = EMMessage.Status.SUCCESS;
                    conversation.addMessage(msg);
                    EMChatManager.getInstance().importMessage(msg, false);
                    messageList.refresh();
                }else {
                    EMMessage msg = createSentTextMsg(
                            toChatUsername,
                            content);
                    msg.status = EMMessage.Status.FAIL;
                    conversation.addMessage(msg);
                    messageList.refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                EMMessage msg = createSentTextMsg(
                        toChatUsername,
                        content);
                msg.status = EMMessage.Status.FAIL;
                conversation.addMessage(msg);
                messageList.refresh();
            }
        });
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * Builds an outgoing text message whose sender is this user's chat id, derived from the app
     * user id by HuanXinRegister.registerUserRule and stamped with the current time.
     */
    private EMMessage createSentTextMsg(String to, String message) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(message);
        msg.addBody(body);
        msg.setTo(to);
        msg.setFrom(HuanXinRegister.registerUserRule(""+MyApplication.getInstance().getUserId()));
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }


    /**
     * These helpers send straight through the chat SDK instead of the backend, using the SDK's own
     * message factories for this peer.
     */
    private void sendTextMessageToCustom(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        sendMessage(message);
    }

    private void sendBigExpressionMessageToCustom(String name, String identityCode) {
        EMMessage message = EaseCommonUtils.createExpressionMessage(toChatUsername, name, identityCode);
        
        sendMessage(message);
    }

    private void sendVoiceMessageToCustom(String filePath, int length) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
        sendMessage(message);
    }

    private void sendImageMessageToCustom(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
        sendMessage(message);
    }

    /**
     * Sends with no callback and scrolls the list to its last item, so send failures are not
     * reported here.
     */
    protected void sendMessage(EMMessage message) {
        
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, null);
        // 刷新ui
        messageList.refreshSelectLast();
    }
}
