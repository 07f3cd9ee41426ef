package com.velsaria.syouhui.activity.home.notice;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.community.ReplyMeActivity;
import com.velsaria.syouhui.activity.knowledge.old.ArticleReplyMeActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.ui.share.message.MyDespiseActivity;
import com.velsaria.syouhui.ui.share.message.MyHugActivity;

import org.litepal.crud.DataSupport;

/**
 * Describe:我的message
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener,
                                    EMEventListener{
    public static final int REQUEST_CODE = 300;
    public static final int RESULT_CODE = 350;
    private static final int MSG_CODE = 100;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private LinearLayout mSystemLayout;
    private TextView mSystemDot;
    private LinearLayout mFollowLayout;
    private TextView mFollowDot;
    private LinearLayout mStarLayout;
    private TextView mStarDot;
    private LinearLayout mStatusLayout;
    private TextView mStatusDot;
    private LinearLayout mArticleLayout;
    private TextView mArticleDot;
    private LinearLayout mChatLayout;
    private TextView mChatDot;
    private LinearLayout mHugLayout;
    private TextView mHugDot;
    private LinearLayout mDespiseLayout;
    private TextView mDespiseDot;
    private LinearLayout mFollowStatusLayout;
    private TextView mFollowStatusDot;
    private LinearLayout mMediaLayout;
    private TextView mMediaDot;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_message);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);
        mSystemLayout = (LinearLayout)findViewById(R.id.system_layout);
        mSystemDot = (TextView)findViewById(R.id.system_dot);
        mFollowLayout = (LinearLayout)findViewById(R.id.follow_layout);
        mFollowDot = (TextView)findViewById(R.id.follow_dot);
        mStarLayout = (LinearLayout)findViewById(R.id.star_layout);
        mStarDot = (TextView)findViewById(R.id.star_dot);
        mStatusLayout = (LinearLayout)findViewById(R.id.status_layout);
        mStatusDot = (TextView)findViewById(R.id.status_dot);
        mArticleLayout = (LinearLayout)findViewById(R.id.article_layout);
        mArticleDot = (TextView)findViewById(R.id.article_dot);
        mChatLayout = (LinearLayout)findViewById(R.id.chat_layout);
        mChatDot = (TextView) findViewById(R.id.chat_dot);
        mHugLayout = (LinearLayout)findViewById(R.id.hug_layout);
        mHugDot = (TextView)findViewById(R.id.hug_dot);
        mDespiseLayout = (LinearLayout)findViewById(R.id.despise_layout);
        mDespiseDot = (TextView)findViewById(R.id.despise_dot);
        mFollowStatusLayout = (LinearLayout)findViewById(R.id.follow_status_layout);
        mFollowStatusDot = (TextView)findViewById(R.id.follow_status_dot);
        mMediaLayout = (LinearLayout)findViewById(R.id.media_layout);
        mMediaDot = (TextView)findViewById(R.id.media_dot);




    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的消息");
        mAppBarMore.setVisibility(View.INVISIBLE);
        int mSystemCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(1), "1", "1").count(TypeMessage.class);
        int mFollowCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(2), "1", "1").count(TypeMessage.class);
        int mStarCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(3), "1", "1").count(TypeMessage.class);
        int mStatusCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(5), "1", "1").count(TypeMessage.class);
        int mArticleCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(4), "1", "1").count(TypeMessage.class);
        int mHugCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(7), "1", "1").count(TypeMessage.class);

        int mDespiseCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(8), "1", "1").count(TypeMessage.class);

        int mFolkowStatusCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(9), "1", "1").count(TypeMessage.class);

        int mMediaCommentCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(10), "1", "1").count(TypeMessage.class);

        setDot(mSystemDot, mSystemCount);
        setDot(mFollowDot, mFollowCount);
        setDot(mStarDot, mStarCount);
        setDot(mStatusDot, mStatusCount);
        setDot(mArticleDot, mArticleCount);
        setDot(mHugDot, mHugCount);
        setDot(mDespiseDot, mDespiseCount);
        setDot(mFollowStatusDot, mFolkowStatusCount);
        setDot(mMediaDot, mMediaCommentCount);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mSystemLayout.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);
        mStarLayout.setOnClickListener(this);
        mStatusLayout.setOnClickListener(this);
        mArticleLayout.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);
        mMediaLayout.setOnClickListener(this);
        mHugLayout.setOnClickListener(this);
        mDespiseLayout.setOnClickListener(this);
        mFollowStatusLayout.setOnClickListener(this);


        EMChatManager.getInstance()
                .registerEventListener(
                        this,
                        new EMNotifierEvent.Event[]{
                                EMNotifierEvent.Event.EventNewMessage,
                                EMNotifierEvent.Event.EventOfflineMessage,
                                EMNotifierEvent.Event.EventDeliveryAck,
                                EMNotifierEvent.Event.EventReadAck});

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.system_layout:
                Intent systemIntent = new Intent(this, MyNoticeActivity.class);
                startActivityForResult(systemIntent, REQUEST_CODE);
                break;

            case R.id.chat_layout:
                Intent chatIntent = new Intent(this, ConversationListActivity.class);
                startActivity(chatIntent);
                break;

            case R.id.follow_layout:
                Intent followIntent = new Intent(this, MyAttentionActivity.class);
                startActivityForResult(followIntent, REQUEST_CODE);
                break;

            case R.id.star_layout:
                setIsRead(3, mStarDot);
                Intent starIntent = new Intent(this, MyLikeActivity.class);
                startActivity(starIntent);
                break;
            case R.id.hug_layout:
                setIsRead(7, mHugDot);
                Intent hugIntent = new Intent(this, MyHugActivity.class);
                startActivity(hugIntent);
                break;
            case R.id.despise_layout:
                setIsRead(8, mDespiseDot);
                Intent despiseIntent = new Intent(this, MyDespiseActivity.class);
                startActivity(despiseIntent);
                break;
            case R.id.status_layout:
                setIsRead(5, mStatusDot);
                Intent statusIntent = new Intent(this, ReplyMeActivity.class);
                startActivity(statusIntent);
                break;
            case R.id.article_layout:
                setIsRead(4, mArticleDot);
                Intent articleIntent = new Intent(this, ArticleReplyMeActivity.class);
                startActivity(articleIntent);
                break;

            case R.id.media_layout:
                setIsRead(10, mMediaDot);
                Intent mediaIntent = new Intent(this, MyMediaCommentActivity.class);
                startActivity(mediaIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            switch (resultCode){
                case 301:
                    int mSystemCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                            String.valueOf(MyApplication.getInstance().getUserId()),
                            String.valueOf(1), "1", "1").count(TypeMessage.class);
                    setDot(mSystemDot, mSystemCount);
                    break;
                case 302:
                    int mFollowCount = DataSupport.where("userId =? and typeId =? and isRead =? and isDelete = ?",
                            String.valueOf(MyApplication.getInstance().getUserId()),
                            String.valueOf(2), "1", "1").count(TypeMessage.class);
                    setDot(mFollowDot, mFollowCount);
                    break;

            }
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE);
        super.onBackPressed();
    }

    private void setDot(TextView v,int count){
        if(count == 0){
            v.setVisibility(View.INVISIBLE);
        }else if(count <= 99){
            v.setVisibility(View.VISIBLE);
            v.setText(String.valueOf(count));
        }else{
            v.setVisibility(View.VISIBLE);
            v.setText(String.valueOf(99));
        }
    }

    private void setIsRead(int typeId, TextView view){
        view.setVisibility(View.INVISIBLE);
        ContentValues values = new ContentValues();
        values.put("isRead", 2);
        DataSupport.updateAll(TypeMessage.class, values,
                "userId =? and typeId =? and isRead =?",
                String.valueOf(MyApplication.getInstance().getUserId()),
                String.valueOf(typeId), "1");
    }



    @Override
    protected void onResume() {
        super.onResume();
        int UnReadCount = EMChatManager.getInstance().getUnreadMsgsCount();
        setDot(mChatDot, UnReadCount);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                EaseUI.getInstance().getNotifier().onNewMsg(message);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg  = mHandler.obtainMessage(MSG_CODE);
                        msg.sendToTarget();

                    }
                }).start();
                break;
            }
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CODE:
                    int UnReadCount = EMChatManager.getInstance().getUnreadMsgsCount();
                    mChatDot.setText(String.valueOf(UnReadCount));
                    break;
            }
        }
    };
}
