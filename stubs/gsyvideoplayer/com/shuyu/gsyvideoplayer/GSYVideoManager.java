// Stand-in for GSYVideoPlayer, which no registry serves: the one shared player slot (which player
// holds it, under which list tag and position; -1 and "" when none).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer currentPlayer;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void onPause() {
        GSYBaseVideoPlayer player = INSTANCE.currentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYBaseVideoPlayer player = INSTANCE.currentPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }

    /**
     * Only stored and never read in this stub, whereas GSYVideoPlayer's manager mutes the sound of
     * the playing video when this is true.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public int getPlayPosition() {
        GSYBaseVideoPlayer player = currentPlayer;
        return player != null ? player.getPlayPosition() : -1;
    }

    public String getPlayTag() {
        GSYBaseVideoPlayer player = currentPlayer;
        return player != null ? player.getPlayTag() : "";
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(GSYBaseVideoPlayer player) {
        currentPlayer = player;
    }
}
