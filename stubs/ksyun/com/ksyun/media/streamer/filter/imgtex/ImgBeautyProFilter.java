// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: the beauty filter
// and its three strengths (0 to 1). It keeps the values; nothing is drawn.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgTexFilterBase {

    private float grindRatio;
    private float ruddyRatio;
    private float whitenRatio;

    public ImgBeautyProFilter(GLRender glRender, Context context) {
    }

    @Override
    public boolean isGrindRatioSupported() {
        return true;
    }

    @Override
    public boolean isWhitenRatioSupported() {
        return true;
    }

    public float getGrindRatio() {
        return grindRatio;
    }

    @Override
    public void setGrindRatio(float grindRatio) {
        this.grindRatio = grindRatio;
    }

    public float getRuddyRatio() {
        return ruddyRatio;
    }

    public void setRuddyRatio(float ruddyRatio) {
        this.ruddyRatio = ruddyRatio;
    }

    public float getWhitenRatio() {
        return whitenRatio;
    }

    @Override
    public void setWhitenRatio(float whitenRatio) {
        this.whitenRatio = whitenRatio;
    }
}
