/*
 * Lists article search results, each row showing the title, the summary and the time string
 * exactly as stored on the Article. Row ids are positions, and one layout serves all rows.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Article;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class SearchArticleAdapter extends CommonAdapter<Article> {
    public SearchArticleAdapter(Context context, List<Article> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Article item) {

        holder.setTextByString(R.id.article_title, item.getArticleTitle());
        TextView content = (TextView) holder.getView(R.id.article_content);
        // The summary is set directly on the TextView rather than through the holder helper used
        // for the title and time.
        content.setText(item.getArticleSummary());
        holder.setTextByString(R.id.article_time, item.getArticleTime());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_article;
    }
}
