/*
 * Abstract LinearLayout base for emoji panels that holds one EaseEmojiconMenuListener in a
 * protected field for subclasses to call on emoji and delete taps. The field stays null until
 * setEmojiconMenuListener runs.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velsaria.syouhui.bean.EaseEmojicon;

/**
 * 表情面板的基类：点击表情或删除键时通知 EaseEmojiconMenuListener
 */
public abstract class EaseEmojiconMenuBase extends LinearLayout {

    protected EaseEmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context) {
        super(context);
    }

    public EaseEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        /**
         * 点击了一个表情
         */
        void onExpressionClicked(EaseEmojicon emojicon);

        /**
         * 点击了删除键
         */
        void onDeleteImageClicked();
    }
}
