/*
 * Lists the signed-in user's one-to-one chat conversations by combining the chat SDK's local
 * conversations with records fetched from the server. loadConversationList fills conversationList
 * with local conversations, newest message first. getConversationList posts a request whose
 * response replaces mlist and hands both lists to the list view. refresh runs on resume and on new
 * or offline messages: it clears and rebuilds the local list and requests the server list again.
 * Cmd broadcasts call getConversationList directly. Tapping a row finds the matching server record
 * by comparing derived chat user names and opens ChartActivity, connection changes reach the error
 * bar through the handler, and a logged-out user sees a login prompt instead.
 */
package com.velsaria.syouhui.activity.home.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.activity.find.doctor.ChartActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Conversation;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.widget.ease.EaseConversationList;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListActivity extends BaseActivity implements EMEventListener {


	protected EaseConversationList conversationListView;
	/**
	 * Local conversations in display order. refresh clears and refills this same instance rather
	 * than replacing it.
	 */
	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	protected FrameLayout errorItemContainer;
	private SwipeRefreshLayout mRefresh;
	private static final String TAG = "ConversationListActivity";
	/**
	 * Set instead of showing the error bar when the disconnect code is -1023 or -1014.
	 */
	protected boolean isConflict;
	protected InputMethodManager inputMethodManager;
	private View listEmptyView;
	private Button mLogin;
	private ImageView mAppBarMore;
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private LinearLayout mll;
	private ImageView mPic;
	private TextView mNoLoginDesc;
	/**
	 * Server-side records, replaced as a whole by each successful response; row taps look up
	 * entries here.
	 */
	private List<Conversation> mlist = new ArrayList<>();

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_conversation_list);
		setSystemTintColor(R.color.theme_color);
	}

	@Override
	protected void findViews() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//会话列表
		conversationListView = (EaseConversationList) findViewById(R.id.list);
		errorItemContainer = (FrameLayout) findViewById(R.id.fl_error_item);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_list);
		listEmptyView = findViewById(R.id.empty_view);
		mPic = (ImageView) findViewById(R.id.empty_image);
		mNoLoginDesc = (TextView) findViewById(R.id.empty_text);
		mLogin = (Button) findViewById(R.id.retry);
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		mll = (LinearLayout) findViewById(R.id.ll);
	}

	@Override
	protected void initialization() {
		initAppBar();
		// Only a logged-in user gets the local list and a server request. Otherwise the list
		// container is hidden and the empty view's retry button becomes the login button.
		if (MyApplication.getInstance().getIsLogin()) {
			listEmptyView.setVisibility(View.GONE);
			conversationList.addAll(loadConversationList());
			showProgressDialog("加载数据中,请稍候.....");
			getConversationList();
		} else {
			mll.setVisibility(View.GONE);
			listEmptyView.setVisibility(View.VISIBLE);
			mPic.setVisibility(View.GONE);
			mNoLoginDesc.setText("登录后即可免费咨询医生");
			mLogin.setText("立即登录");
		}
	}

	private void initAppBar() {
		mAppBarTitle.setText("会话列表");
		mAppBarMore.setVisibility(View.INVISIBLE);


	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		// Only the four events below reach onEvent. Delivery and read acks fall to its default
		// branch and are ignored.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck});
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				showProgressDialog("加载数据中,请稍候.....");
				getConversationList();
			}
		});
		// mLogin is the empty view's retry button, reused as the login entry.
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConversationListActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		// 注册一个cmd消息的BroadcastReceiver
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);

		EMChat.getInstance().setAppInited();


		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each server record maps to a chat user name by its actor: registerRule for actor
				// 1 and registerSectionRule for actors 2 and 3. The loop does not break, so if
				// several records match, the last one wins.
				EMConversation temp = conversationListView.getItem(position);
				Conversation conversation = null;
				for (int i = 0; i < mlist.size(); i++) {
					if (mlist.get(i).getActor() == 1) {
						if (HuanXinRegister.registerRule("" + mlist.get(i).getDoctor_id())
							.equals(temp.getUserName())) {
							conversation = mlist.get(i);
						}
					} else if (mlist.get(i).getActor() == 2) {
						if (HuanXinRegister.registerSectionRule("" + mlist.get(i).getDoctor_id())
							.equals(temp.getUserName())) {
							conversation = mlist.get(i);
						}
					} else if (mlist.get(i).getActor() == 3) {
						if (HuanXinRegister.registerSectionRule("" + mlist.get(i).getDoctor_id())
							.equals(temp.getUserName())) {
							conversation = mlist.get(i);
						}
					}
				}
				// A row with no matching server record does nothing. This happens, for example,
				// before the first response arrives, when mlist is still empty.
				if (conversation != null) {
					Intent intent = new Intent(ConversationListActivity.this, ChartActivity.class);
					Bundle bundle = new Bundle();
					// target is derived the same way as in the match, so it equals the tapped
					// conversation's user name; status is passed through from the record.
					if (conversation.getActor() == 1){
						bundle.putString("target", HuanXinRegister.registerRule("" + conversation.getDoctor_id()));
					} else if (conversation.getActor() == 2){
						bundle.putString("target", HuanXinRegister.registerSectionRule("" + conversation.getDoctor_id()));
					} else if (conversation.getActor() == 3){
						bundle.putString("target", HuanXinRegister.registerSectionRule("" + conversation.getDoctor_id()));
					}
					bundle.putInt("status", conversation.getStatus());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		conversationListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still scroll and take clicks after the keyboard is
				// hidden.
				return false;
			}
		});
	}

	private void hideSoftKeyboard() {
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取会话列表
	 *
	 * @return 按最后一条消息时间排序的会话
	 */
	protected List<EMConversation> loadConversationList() {
		List<EMConversation> conversationList = EMChatManager.getInstance().getConversationsByType(EMConversation.EMConversationType.Chat);
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// 过滤掉没有消息的会话
		synchronized (conversationList) {
			for (EMConversation conversation : conversationList) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			// A sort failure is only logged, and the filtered list is still returned.
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;

	}

	/**
	 * 根据最后一条消息的时间排序
	 *
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				// Orders newest first: for times 100 and 200 as con1 and con2, con2 is greater, so
				// 1 is returned and 100 goes after 200. The equality test uses longValue so the
				// boxed Longs are compared by value.
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * 从服务器获取会话列表
	 */
	public List<Conversation> getConversationList() {
		String url = "https://203.0.113.10:8693/v9/user/conversations";
		HashMap<String, String> params = new HashMap<>();
		params.put("sign", "API_SIGN_PLACEHOLDER");
		params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
		params.put("user_id", MyApplication.getInstance().getUserId() + "");
		params.put("nums", "500");
		params.put("sess_id", MyApplication.getInstance().getSeesId());
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley delivers this on the main thread after the caller has returned.
						// Any local reload the caller did after queuing the request, as refresh
						// does, is therefore already in conversationList.
						fastDismissProgressDialog();
						mRefresh.setRefreshing(false);
						ResponseResult result = new ResponseResult(response);
						if (result.isReqSuccess()) {
							JSONObject resule = result.getData();
							try {
								List<Conversation> temp = Conversation.getList(resule.getJSONArray("list"));
								mlist = temp;
								if (conversationListView != null) {
									conversationListView.init(conversationList, mlist);
								}
								// The empty state depends on the local conversations, not on the
								// server records. The empty image and hint are shown and the login
								// button is hidden, while mll stays visible.
								if (conversationList.size() == 0) {
									if (listEmptyView != null)
										listEmptyView.setVisibility(View.VISIBLE);
									mll.setVisibility(View.VISIBLE);
									mPic.setVisibility(View.VISIBLE);
									mPic.setImageResource(R.drawable.empty_ask);
									mNoLoginDesc.setText("你暂未咨询过医生,快去医生列表咨询医生吧");
									mLogin.setVisibility(View.INVISIBLE);
								} else {
									mll.setVisibility(View.VISIBLE);
									listEmptyView.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							mRefresh.setRefreshing(false);
							// A failed result shows a toast only for a logged-in user.
							if (MyApplication.getInstance().getIsLogin()) {
								Toast.makeText(ConversationListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
							}

						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors also stop the spinner and the refresh animation, so the user
				// can try again by pulling.
				fastDismissProgressDialog();
				mRefresh.setRefreshing(false);
				Toast.makeText(ConversationListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		});
		VolleyController.getInstance(ConversationListActivity.this).addToQueue(request);
		// The request is asynchronous, so this returns mlist as it was before the response; the
		// new records arrive through onResponse.
		return mlist;
	}

	/**
	 * cmd消息BroadcastReceiver
	 * 根据消息的method属性重新获取会话列表
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String cmdId = intent.getStringExtra("msgid");
			// 获取cmd message对象
			EMMessage message = intent.getParcelableExtra("message");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;//获取自定义action
			try {
				// Both the conversation and close methods only request the server list. onResponse
				// then re-inits the view with whatever conversationList holds at that moment.
				String method = message.getStringAttribute("method");
				if (method.equals("conversation")) {
					getConversationList();

				} else if (method.equals("close")) {
					getConversationList();
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 连接状态监听
	 */
	protected EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			// Codes -1023 and -1014 only set isConflict; any other code shows the error bar
			// through message 0.
			if (error != -1023 && error != -1014) {
				handler.sendEmptyMessage(0);
			} else {
				isConflict = true;
			}
		}

		@Override
		public void onConnected() {
			handler.sendEmptyMessage(1);
		}
	};

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
			{
				// The notifier receives the new message before the list is rebuilt.
				EMMessage message = (EMMessage) event.getData();

				// 提示新消息
				EaseUI.getInstance().getNotifier().onNewMsg(message);

				refresh();
				break;
			}

			case EventOfflineMessage: {
				refresh();
				break;
			}

			default:
				break;
		}

	}

	protected void onConnectionConnected() {
		errorItemContainer.setVisibility(View.GONE);
	}

	protected void onConnectionDisconnected() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with the activity on the main thread, so the connection listener posts 0 or 1 here
	 * and the error bar changes on that thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					onConnectionDisconnected();
					break;
				case 1:
					onConnectionConnected();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds on every return to this screen, so changes made while another screen was in
		// front are picked up.
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cmdMessageReceiver);
		super.onDestroy();
	}

	public void refresh() {
		// Clearing first keeps the reload from duplicating entries. The server request is queued
		// before the local reload, but its response is handled only after this method returns.
		conversationList.clear();
		getConversationList();
		conversationList.addAll(loadConversationList());
		conversationListView.refresh();
	}

}
