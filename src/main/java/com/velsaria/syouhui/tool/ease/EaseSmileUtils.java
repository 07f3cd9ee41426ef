/*
 * Replaces emoticon text in a string with its icon. At class load, the static block fills one
 * shared map from emoticon text to drawable resource. It takes only default emoticons that have an
 * icon and non-empty text. Emoticons with icon 0 are left as plain characters. getSmiledText then
 * searches the text for each map key in insertion order and covers each match with an ImageSpan.
 */
package com.velsaria.syouhui.tool.ease;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.widget.DefaultEmojiconDatas;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把文字中的表情文本换成表情图标。没有图标（icon 为 0）的表情本身就是 Unicode 表情字符，原样显示。
 */
public class EaseSmileUtils {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * 表情文本 -> 图标资源，只收有图标的表情
     */
    private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

    static {
        // The LinkedHashMap keeps this list's order, and getSmiledText tries keys in that order,
        // so where matches overlap, the emoticon listed earlier gets the image.
        for (EaseEmojicon emojicon : DefaultEmojiconDatas.getData()) {
            // An empty key would make indexOf in getSmiledText return the same position forever,
            // so entries with empty text are skipped.
            if (emojicon.getIcon() != 0 && emojicon.getEmojiText() != null && emojicon.getEmojiText().length() > 0) {
                // If two emoticons share one text, the later icon replaces the earlier one, but
                // the key keeps its first place in iteration order.
                emoticons.put(emojicon.getEmojiText(), emojicon.getIcon());
            }
        }
    }

    /**
     * 给文字里的表情文本加上图标；没有图标的表情保持为文字
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text gives an empty Spannable, which is returned unchanged.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        if (emoticons.isEmpty()) {
            return spannable;
        }
        // The search runs on a plain String with the same characters, so indexes found here line
        // up with the spannable.
        String str = spannable.toString();
        for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
            String key = entry.getKey();
            int start = str.indexOf(key);
            while (start >= 0) {
                int end = start + key.length();
                // A match that would overlap an ImageSpan already set by an earlier key is left as
                // text.
                if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, entry.getValue()), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The search resumes after the match, so matches never overlap; key "aa" in "aaa"
                // matches only at 0.
                start = str.indexOf(key, end);
            }
        }
        return spannable;
    }
}
