package com.velsaria.syouhui.widget.ease;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * you can extend this class to provider your custom chat row
 * 
 */
public interface EaseCustomChatRowProvider {
    /**
     * get the number of item type
     *
     * @return
     */
    public int getCustomChatRowTypeCount();
    
    /**
     * get item type
     *
     * @param message
     * @return
     */
    public int getCustomChatRowType(EMMessage message);
    
    /**
     * get custom chat row
     * 
     * @param message
     * @param position
     * @param adapter
     * @return
     */
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
    
}
