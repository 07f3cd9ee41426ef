package com.velsaria.syouhui.bean;

/**
 * One emoji of the expression panels: its icon and the text it stands for in a message
 * (emojiText). Big expressions also carry a name and an identity code to send; plain emoji
 * leave them null.
 */
public class EaseEmojicon {

    private int icon;
    private String emojiText;
    private String name;
    private String identityCode;

    public EaseEmojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }
}
