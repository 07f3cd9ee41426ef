// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: base of image
// filters. A filter says which beauty strengths it takes; the base takes none and ignores them.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {

    public boolean isGrindRatioSupported() {
        return false;
    }

    public void setGrindRatio(float ratio) {
    }

    public boolean isWhitenRatioSupported() {
        return false;
    }

    public void setWhitenRatio(float ratio) {
    }
}
