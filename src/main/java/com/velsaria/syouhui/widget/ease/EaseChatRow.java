/*
 * Abstract LinearLayout base that only passes its Context up; subclasses supply every child view
 * and behaviour.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 一行自定义的聊天消息（由 EaseCustomChatRowProvider 提供），放进 EaseChatMessageList 的列表里
 */
public abstract class EaseChatRow extends LinearLayout {

    public EaseChatRow(Context context) {
        super(context);
    }
}
