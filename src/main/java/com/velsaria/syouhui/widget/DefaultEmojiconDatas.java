package com.velsaria.syouhui.widget;

import com.velsaria.syouhui.bean.EaseEmojicon;

/**
 * The default emoji set of the expression panel: plain Unicode emoji (the faces of the Unicode
 * "Emoticons" block and a few hands and symbols). They have no icon of their own (icon 0); the
 * emoji text itself is what shows and what is sent.
 */
public class DefaultEmojiconDatas {

    private static final int FIRST_FACE = 0x1F600;
    private static final int LAST_FACE = 0x1F637;
    private static final int[] OTHERS = {
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F44C,
            0x2764, 0x1F494, 0x1F339, 0x1F389, 0x1F382, 0x2600
    };

    private static final EaseEmojicon[] DATA = createData();

    private static EaseEmojicon[] createData() {
        int faces = LAST_FACE - FIRST_FACE + 1;
        EaseEmojicon[] data = new EaseEmojicon[faces + OTHERS.length];
        for (int i = 0; i < faces; i++) {
            data[i] = new EaseEmojicon(0, new String(Character.toChars(FIRST_FACE + i)));
        }
        for (int i = 0; i < OTHERS.length; i++) {
            data[faces + i] = new EaseEmojicon(0, new String(Character.toChars(OTHERS[i])));
        }
        return data;
    }

    public static EaseEmojicon[] getData() {
        return DATA;
    }
}
