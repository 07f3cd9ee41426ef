/*
 * Callbacks for message sends: error and image-error variants carry an int code, and the voice
 * resend passes a file name and a length in seconds.
 */
package com.velsaria.syouhui.bridge;

public interface SendMessageSuccessOrErrorListener {
    //    发送消息失败
    void onError(int code, String string);

    //    成功
    void onSuccess(String text);

    //    重发成功
    void onReSendTextSuccess(String bean);

    void onSendImageSuccess();

    void onReSendImageSuccess(String s);

    void onReSendVoiceSuccess(String fileName, int seconds);

    void onSendImageError(int code);
}
