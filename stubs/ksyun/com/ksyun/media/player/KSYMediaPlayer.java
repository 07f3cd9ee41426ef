// Stand-in for the Kingsoft Cloud (ksyun) player SDK, which no registry serves: the player behind
// the edit preview, here only the size of the clip (0 when it cannot be read).
package com.ksyun.media.player;

public class KSYMediaPlayer {

    private final int videoWidth;
    private final int videoHeight;

    public KSYMediaPlayer(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
