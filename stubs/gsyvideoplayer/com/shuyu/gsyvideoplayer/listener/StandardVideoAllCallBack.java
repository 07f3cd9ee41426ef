// Stand-in for GSYVideoPlayer, which no registry serves: the callback type of the standard player;
// it reports the same events as VideoAllCallBack.
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack extends VideoAllCallBack {
}
