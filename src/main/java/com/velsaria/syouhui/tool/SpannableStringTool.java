/*
 * Turns post and comment text into a SpannableString. First it colors each "@name:" mention with
 * the theme color. Then it covers each bracket phrase that EmotionsParser knows with its emoticon
 * image; unknown bracket text stays as plain text.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.velsaria.syouhui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态、评论文字的显示处理
 */
public class SpannableStringTool {

    /** "@昵称:" 形式的提及, 昵称到冒号为止 */
    private static final Pattern MENTION = Pattern.compile("@[^@:：\\s]+[:：]");

    /**
     * 将文字中的表情短语换成表情图片, 并用主题色标出"@昵称:"
     *
     * @param content 原文, 为null时按空串处理
     */
    public static SpannableString parseStatusString(String content, Context context, EmotionsParser parser) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        Matcher mention = MENTION.matcher(spannable);
        int color = ContextCompat.getColor(context, R.color.theme_color);
        while (mention.find()) {
            // end - 1 leaves the colon uncolored: in "@Amy:hi" only "@Amy" is colored.
            spannable.setSpan(new ForegroundColorSpan(color), mention.start(), mention.end() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher emotion = parser.getPattern().matcher(spannable);
        while (emotion.find()) {
            Drawable drawable = parser.getEmotionDrawable(emotion.group());
            if (drawable != null) {
                // The span covers the whole phrase, so the image takes the place of all its
                // characters, aligned to the bottom of the line.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        emotion.start(), emotion.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
