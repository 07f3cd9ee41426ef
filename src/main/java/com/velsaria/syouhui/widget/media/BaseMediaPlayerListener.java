/*
 * Callback set through BaseMediaPlayer.setPlayerListener that receives its loading, failure,
 * error, pause, stop, completion, resume and start events.
 */
package com.velsaria.syouhui.widget.media;

public interface BaseMediaPlayerListener {
    void onLoading();

    void onError(int what, String errorInfo);

    void onBufferProgress();

    void onFinishLoading();

    void onPaused();

    void onStopped();

    void onPlayComplete();

    void onResumed();

    void onLoadFailed(String desc);

    void onStartPlay();
}
