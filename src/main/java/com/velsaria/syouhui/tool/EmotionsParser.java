/*
 * Maps emoticon phrases such as "[微笑]" to drawables through two parallel arrays, where entry i of
 * PHRASES pairs with entry i of DRAWABLE_IDS. Static methods serve the emoticon panel by position.
 * An instance builds a phrase-to-id map and gives SpannableStringTool a bracket pattern and
 * drawables sized for text, with null for bracket text that is not a known phrase.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.velsaria.syouhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 表情: 文字中的表情以"[名称]"的短语保存, 显示时换成对应的图片。
 * 表情面板的第position个表情对应短语getEmotionPhrase(position)与图片getDrawableID(position)。
 */
public class EmotionsParser {

    /**
     * Must keep the same length and order as DRAWABLE_IDS, because the constructor pairs them by
     * index.
     */
    private static final String[] PHRASES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]",
            "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]"
    };

    private static final int[] DRAWABLE_IDS = {
            R.drawable.emotion_01, R.drawable.emotion_02, R.drawable.emotion_03,
            R.drawable.emotion_04, R.drawable.emotion_05, R.drawable.emotion_06,
            R.drawable.emotion_07, R.drawable.emotion_08, R.drawable.emotion_09,
            R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12
    };

    /**
     * One to eight characters inside brackets, none of them a bracket, so in "[[微笑]" only "[微笑]"
     * matches.
     */
    private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private final Context mContext;
    private final Map<String, Integer> mPhraseToId = new HashMap<>();
    private final int mSize;

    public EmotionsParser(Context context) {
        // Comment adapters make their parser in their constructor, before they have a context.
        mContext = context != null ? context : com.velsaria.syouhui.MyApplication.getInstance();
        for (int i = 0; i < PHRASES.length; i++) {
            mPhraseToId.put(PHRASES[i], DRAWABLE_IDS[i]);
        }
        // Emotions are drawn at 20dp, about the height of a line of body text.
        mSize = (int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 全部表情图片的资源id, 按面板顺序
     */
    public static List<Integer> getAllDrawableID() {
        // A new list on each call, so callers can change it without touching the array.
        List<Integer> list = new ArrayList<>();
        for (int id : DRAWABLE_IDS) {
            list.add(id);
        }
        return list;
    }

    /**
     * 面板第position个表情的短语, 如"[微笑]"
     */
    public static String getEmotionPhrase(int position) {
        // position must be from 0 to 11; anything else throws ArrayIndexOutOfBoundsException.
        return PHRASES[position];
    }

    /**
     * 面板第position个表情的图片资源id
     */
    public static int getDrawableID(int position) {
        return DRAWABLE_IDS[position];
    }

    /**
     * 匹配"[名称]"形式的片段, 是否为表情由getEmotionDrawable判断
     */
    Pattern getPattern() {
        return PATTERN;
    }

    /**
     * 短语对应的表情图片, 已设好显示大小; 不是表情时返回null
     */
    Drawable getEmotionDrawable(String phrase) {
        Integer id = mPhraseToId.get(phrase);
        if (id == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        if (drawable != null) {
            // Square bounds of mSize set the size at which an ImageSpan draws the image.
            drawable.setBounds(0, 0, mSize, mSize);
        }
        return drawable;
    }
}
