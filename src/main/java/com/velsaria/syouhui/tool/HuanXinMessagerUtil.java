/*
 * Sends chat messages to a doctor or a section by posting them to the app's server, and mirrors
 * them into the local Easemob conversation for that peer. The peer name sets the target: initData
 * parses an id from names containing "doctor" or "section" and sets type, which later picks the
 * URL and the id parameter. Text is posted first and only then added locally as a succeeded or
 * failed message. Images and voice clips are added locally at once, uploaded by a task, and their
 * resulting URL is posted through httpSendImageMessage. Outcomes go to the listener, with code 1
 * for network errors and 2 for server rejection.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bridge.SendMessageSuccessOrErrorListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.task.UploadVoiceTask;
import com.velsaria.syouhui.widget.ease.EaseChatMessageList;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXinMessagerUtil {
    private Context context;
    private String toChatName;
    private SendMessageSuccessOrErrorListener mOnListener;
    private EMConversation conversation;
    private static final String CHAT_PIC = "chat_pic";
    private static final String CHAT_VOICE = "chat_voice";
    /**
     * Stays -1 when the peer name contains neither prefix; otherwise 1 for doctor and 2 for
     * section, and it selects both the endpoint and which id parameter is sent.
     */
    int type = -1;//1doctor, 2section
    /**
     * Only the id that matches type is parsed; the other keeps -1 and is never sent.
     */
    private int doctor_id = -1;
    private int section_id = -1;

    public HuanXinMessagerUtil(Context context, SendMessageSuccessOrErrorListener mOnListener, String toChatName) {
        this.context = context;
        this.mOnListener = mOnListener;
        this.toChatName = toChatName;
        // The conversation is looked up once, and every local add and removal in this class goes
        // to it.
        conversation = EMChatManager.getInstance().
                getConversation(toChatName);
        initData();
    }

    private void initData() {
        // The doctor prefix is tested first. Example: "doctor0000000012" becomes "0000000012" and
        // then "12" after the leading zeros are stripped, giving 12. A name with no digits after
        // the prefix makes Integer.valueOf throw NumberFormatException from the constructor.
        if (toChatName.contains("doctor")) {
            doctor_id = Integer.valueOf(toChatName.replace("doctor", "").replaceAll("^(0+)", ""));
            type = 1;
        } else if (toChatName.contains("section")) {
            section_id = Integer.valueOf(toChatName.replace("section", "").replaceAll("^(0+)", ""));
            type = 2;
        }
    }

    /**
     * Nothing is shown locally until the server replies. If the JSON cannot be built, the
     * exception is only printed and nothing is sent.
     */
    public void sendTxtMeassage(String content) {
        try {
            // A voice length of -1 tells buildMsgJson to leave out the length field.
            String json = buildMsgJson(1, content, "",-1);
            String extJson = buildExtJson();
            HttpSendTxtMessage(json, extJson,content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendImageMessage(final EaseChatMessageList easeChatMessageList,String imagePath) {
        File file = new File(imagePath);

        Uri uri = Uri.fromFile(file);
        // The message is added to the conversation and the list is refreshed before the upload
        // starts, so the image appears at once and its status is updated in place later.
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(toChatName);
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);
        conversation.addMessage(message);
        easeChatMessageList.refresh();

        UploadPhotoTask task = new UploadPhotoTask(context, 100, uri, CHAT_PIC,
                new UploadPhotoTask.OnPicUploadedListener() {
                    @Override
                    public void onProgress(int index) {
                        // Each progress tick resets the status to CREATE, and it reaches SUCCESS
                        // once progress hits 100. The server post that follows can still set it to
                        // FAIL.
                        message.status = EMMessage.Status.CREATE;
                        message.progress = index;

                        if (message.progress == 100) {
                            message.status = EMMessage.Status.SUCCESS;
                        }
                    }

                    @Override
                    public void onComplete(int index, String picUrl, String key) {
                        try {
                            // The upload key is sent as the filename next to the uploaded URL.
                            String json = buildMsgJson(2, picUrl, key,-1);
                            String extJson = buildExtJson();
                            httpSendImageMessage(message, json, extJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailed() {
                        // A failed upload only marks the message as FAIL, posts nothing and does
                        // not call the listener. A cancel leaves the status as it is.
                        message.status = EMMessage.Status.FAIL;
                    }
                });
        task.upload();
    }

    /**
     * imagePath is the path of the voice file, and length goes both into the local
     * VoiceMessageBody and into the posted length field.
     */
    public void sendVoiceMessage(final EaseChatMessageList easeChatMessageList, String imagePath, final int length) {
        File file = new File(imagePath);

        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        VoiceMessageBody body = new VoiceMessageBody(new File(imagePath),length);
        message.addBody(body);
        message.setReceipt(toChatName);
        conversation.addMessage(message);
        easeChatMessageList.refresh();

        UploadVoiceTask task = new UploadVoiceTask(context, 100, file, CHAT_VOICE,
                new UploadVoiceTask.OnVoiceUploadedListener() {
                    @Override
                    public void onProgress(int index) {
                        message.status = EMMessage.Status.CREATE;
                        message.progress = index;

                        if (message.progress == 100) {
                            message.status = EMMessage.Status.SUCCESS;
                        }
                    }

                    @Override
                    public void onComplete(int index, String picUrl, String key) {
                        try {
                            String json = buildMsgJson(3, picUrl, key,length);
                            String extJson = buildExtJson();
                            // Voice clips reuse the image post, so their outcome is reported
                            // through onSendImageSuccess and onSendImageError.
                            httpSendImageMessage(message, json, extJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailed() {
                        message.status = EMMessage.Status.FAIL;
                    }
                });
        task.upload();
    }

    /**
     * Posts an already uploaded image or voice message. On success the message is passed to
     * importMessage; on rejection or a network error it is marked FAIL and the listener gets code
     * 2 or 1.
     */
    private void httpSendImageMessage(final EMMessage message, String json, String extJson) {
        String url = null;
        if (type == 1) {
            url = "https://203.0.113.1:8693/v9/user/sendMessage";
        } else if (type == 2) {
            url = "https://203.0.113.1:8693/v9/user/sendMessageToSection";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Credentials and the user id are read from MyApplication each time a message is sent, not
        // cached in this class.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        // Only the id that matches the target type is added to the parameters.
        if (type == 1) {
            params.put("doctor_id", "" + doctor_id);
        } else if (type == 2) {
            params.put("section_id", "" + section_id);
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    EMChatManager.getInstance().importMessage(message, false);
                    mOnListener.onSendImageSuccess();
                } else {
                    message.status = EMMessage.Status.FAIL;
                    mOnListener.onSendImageError(2);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                message.status = EMMessage.Status.FAIL;
                mOnListener.onSendImageError(1);
            }
        });
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * Unlike media, each outcome creates a fresh local text message. Success also passes it to
     * importMessage, while either failure only adds it to the conversation with FAIL status.
     */
    private void HttpSendTxtMessage(String json, String extJson,final String content) {
        String url = null;
        if (type == 1) {
            url = "https://203.0.113.1:8693/v9/user/sendMessage";
        } else if (type == 2) {
            url = "https://203.0.113.1:8693/v9/user/sendMessageToSection";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("msg", json);
        params.put("ext", extJson);
        if (type == 1) {
            params.put("doctor_id", "" + doctor_id);
        } else if (type == 2) {
            params.put("section_id", "" + section_id);
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    final EMMessage msg = createSentTextMsg(toChatName, content);
                    msg.status = EMMessage.Status.SUCCESS;
                    conversation.addMessage(msg);
                    EMChatManager.getInstance().importMessage(msg, false);
                    mOnListener.onSuccess(content);
                }else{
                    final EMMessage msg = createSentTextMsg(toChatName, content);
                    msg.status = EMMessage.Status.FAIL;
                    conversation.addMessage(msg);
                    mOnListener.onError(2,content);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                final EMMessage msg = createSentTextMsg(toChatName, content);
                msg.status = EMMessage.Status.FAIL;
                conversation.addMessage(msg);
                mOnListener.onError(1,content);
            }
        });
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * @param type       1 text, 2 image, 3 audio
     * @param filename   图片和语音消息的文件名，非必填
     * @param voiceLenght 语音长度
     */
    public String buildMsgJson(int type, String msg, String filename,int voiceLenght) throws JSONException {
        // Any type other than 1, 2 or 3 yields "{}". Example: type 3 with length 5 gives type
        // "audio", url, filename and length "5", with the length stored as a string.
        JSONObject jsonObj = new JSONObject();

        if (type == 1) {//text
            jsonObj.put("type", "txt");
            jsonObj.put("msg", msg);
        } else if (type == 2) {//image
            jsonObj.put("type", "img");
            jsonObj.put("url", msg);
            jsonObj.put("filename", filename);
        } else if (type == 3) {//audio
            jsonObj.put("type", "audio");
            jsonObj.put("url", msg);
            jsonObj.put("filename", filename);
            if (voiceLenght !=-1){
                jsonObj.put("length",""+voiceLenght);
            }
        }

        String jsondata = jsonObj.toString();
        return jsondata;
    }

    private String buildExtJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // The ext payload always has attr1 set to 0.
        jsonObj.put("attr1",0);
        String jsondata = jsonObj.toString();
        return jsondata;
    }

    /**
     * The sender is the current user id in account form, so id 42 becomes "user0000000042". The
     * time is stamped when the message is created, which for text is after the server reply.
     */
    private EMMessage createSentTextMsg(String toChatUsername, String txt) {
        final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);

        TextMessageBody body = new TextMessageBody(txt);
        msg.addBody(body);

        msg.setTo(toChatUsername);
        msg.setFrom(HuanXinRegister.registerUserRule("" + MyApplication.getInstance().getUserId()));
        msg.setMsgTime(System.currentTimeMillis());

        return msg;
    }

    /**
     * Sends nothing itself. It removes the failed message from the conversation and hands its
     * content back through a resend callback, so the caller can send it again. Types are matched
     * by enum name, and any other type is left untouched.
     */
    public void ReSendMessage(EMMessage message) {
        EMMessage.Type type = message.getType();
        if (type.toString().equals("TXT")) {
            conversation.removeMessage(message.getMsgId());
            TextMessageBody messageBody = (TextMessageBody) message.getBody();
            String content = messageBody.getMessage();
            mOnListener.onReSendTextSuccess(content);
        }else if(type.toString().equals("IMAGE")){
            conversation.removeMessage(message.getMsgId());
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            mOnListener.onReSendImageSuccess(body.getLocalUrl());
        }else if(type.toString().equals("VOICE")){
            VoiceMessageBody body = (VoiceMessageBody) message.getBody();
            conversation.removeMessage(message.getMsgId());
            // The local file path and the stored length are returned so that sendVoiceMessage can
            // be called again with the same values.
            mOnListener.onReSendVoiceSuccess(body.getLocalUrl(),body.getLength());
        }

    }
}
