// Stand-in for the Kingsoft Cloud (ksyun) streamer SDK, which no registry serves: a colour effect
// filter chosen by index. Nothing is drawn.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySpecialEffectsFilter extends ImgTexFilterBase {

    private final int effectIndex;

    public ImgBeautySpecialEffectsFilter(GLRender glRender, Context context, int effectIndex) {
        this.effectIndex = effectIndex;
    }
}
