/*
 * Loads and changes three push-notification flags: conversation, comments and thumb. getPushState
 * shows a non-cancelable dialog, reads each flag, where 1 means on and anything else off, and then
 * fills the view. Each setter shows a cancelable dialog and sends one key with the requested
 * state. On failure, the setter sets the switch to the opposite of what was requested. Every path
 * ends by dismissing the dialog. Only the message setter also records the new state on the
 * application singleton.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;

import org.json.JSONObject;

public class PushSettingPresenter {

    private PushSettingPort port;
    private Context context;

    public PushSettingPresenter(Context context, PushSettingPort port) {
        this.context = context;
        this.port = port;
    }

    public void initData() {
        getPushState();
    }

    //获取推送状态信息
    private void getPushState() {
        // Not cancelable, so the user can't act on the switches before their real values arrive.
        port.showDialog("正在加载...请稍候...", false);
        HttpAsk.getPushState(context, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                int messageState = data.optInt("conversation_notify");
                int commentState = data.optInt("comments_notify");
                int starState = data.optInt("thumb_notify");
                // A missing key gives optInt 0, so that switch shows as off.
                port.setView(messageState == 1, commentState == 1, starState == 1);
                port.dismissDialog();
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.httpFail();
                port.dismissDialog();
            }
        });
    }

    /**
     * 设置消息推送状态信息
     */
    public void setMessagePushState(final int state) {
        // State 1 is sent for on. The failure branch treats any other value as off.
        port.showDialog("正在操作...请稍后...", true);
        HttpAsk.setPushState(context, "conversation_notify", state, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // The application-wide flag changes only after the server accepts the new state.
                MyApplication.getInstance().setIsOpenMessage(state);
                port.showToast("设置成功");
                port.dismissDialog();
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.showToast("设置消息推送状态失败");
                // Requesting 1 and failing sets the switch to false; requesting 0 and failing sets
                // it to true.
                port.setMessageState(state != 1);
                port.dismissDialog();
            }
        });
    }

    /**
     * 设置评论推送状态信息
     */
    public void setCommentPushState(final int state) {
        port.showDialog("正在操作...请稍后...", true);
        HttpAsk.setPushState(context, "comments_notify", state, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.showToast("设置成功");
                port.dismissDialog();
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.showToast("设置评论推送状态失败");
                // Same reversal rule as the message switch.
                port.setCommentState(state != 1);
                port.dismissDialog();
            }
        });
    }

    /**
     * 设置点赞推送状态信息
     */
    public void setStarPushState(final int state) {
        port.showDialog("正在操作...请稍后...", true);
        HttpAsk.setPushState(context, "thumb_notify", state, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.showToast("设置成功");
                port.dismissDialog();
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.showToast("设置消息推送状态失败");
                // Same reversal rule as the message switch.
                port.setStarState(state != 1);
                port.dismissDialog();
            }
        });
    }


}
