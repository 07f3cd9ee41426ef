/*
 * Helpers for the chat SDK. They check external storage, build a text message that stands for a
 * big emoticon through marker attributes, and sum up a message in one line for conversation lists
 * and notifications.
 */
package com.velsaria.syouhui.tool.ease;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天用的小工具
 */
public class EaseCommonUtils {

    /**
     * 大表情消息的标记属性
     */
    public static final String ATTR_IS_BIG_EXPRESSION = "is_big_expression";
    /**
     * 大表情的识别码属性
     */
    public static final String ATTR_EXPRESSION_ID = "expression_id";

    /**
     * SD 卡是否可用
     */
    public static boolean isExitsSdcard() {
        // Only the fully mounted state counts; storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建一条大表情消息：文字为“[表情名]”，并带上大表情标记和识别码
     */
    public static EMMessage createExpressionMessage(String toChatUsername, String expressioName, String identityCode) {
        // The text is "[" + name + "]", e.g. "[smile]", and the marker attribute is true on every
        // such message.
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressioName + "]", toChatUsername);
        message.setAttribute(ATTR_IS_BIG_EXPRESSION, true);
        // With a null code the id attribute is left off.
        if (identityCode != null) {
            message.setAttribute(ATTR_EXPRESSION_ID, identityCode);
        }
        return message;
    }

    /**
     * 消息的摘要，用于会话列表和通知栏
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null || message.getType() == null) {
            return "";
        }
        // TXT gives the body text only when the body is a TextMessageBody. Types other than TXT,
        // IMAGE and VOICE give "".
        switch (message.getType()) {
            case TXT:
                if (message.getBody() instanceof TextMessageBody) {
                    return ((TextMessageBody) message.getBody()).getMessage();
                }
                return "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                return "";
        }
    }
}
