/*
 * Renders search-result articles as rows with an image, title and summary, and alternates row
 * backgrounds by position. It recolors every occurrence of the search keyword in the title and
 * summary through SearchTextView.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Common;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class ArticleAdapter extends CommonAdapter<Common> {
    /**
     * Stays null when the constructor gets a null or empty key, and that null is passed to
     * setSpecifiedTextsColor.
     */
    String keyWord;

    public ArticleAdapter(Context context, List<Common> data, String key) {
        super(context, data);
        if (key != null && key.length() != 0) {
            keyWord = key;
        }
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not tied to articles and shift when the data
        // changes.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Common article) {
        RelativeLayout layout = holder.getView(R.id.article_item);
        ImageView avatar = holder.getView(R.id.avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, article.getArticle_img(), R.drawable.default_img, 150, 150);
        // Even positions get the selector drawable and odd ones a flat color; for example,
        // position 3 gives 3 % 2 = 1, so rice_white.
        switch (position % 2) {
            case 0:
                layout.setBackgroundResource(R.drawable.light_grey_selector);
                break;
            case 1:
                layout.setBackgroundColor(mContext.getResources().getColor(R.color.rice_white));
                break;
        }
        holder.setTextByString(R.id.article_title, article.getArticle_title());
        holder.setTextByString(R.id.article_content, article.getArticle_summary());

        SearchTextView mTitle = holder.getView(R.id.article_title);
        SearchTextView mContent = holder.getView(R.id.article_content);
        // Re-applies the same text with the keyword drawn in green_color.
        mTitle.setSpecifiedTextsColor(article.getArticle_title(), keyWord, mContext.getResources().getColor(R.color.green_color));
        mContent.setSpecifiedTextsColor(article.getArticle_summary(), keyWord, mContext.getResources().getColor(R.color.green_color));

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_lib_article;
    }

}
