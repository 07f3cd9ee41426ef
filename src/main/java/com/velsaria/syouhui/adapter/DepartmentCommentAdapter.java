/*
 * Binds each department comment to a list row with an avatar, the user name, a colored
 * satisfaction badge and the comment text. The type flag given to the constructor fixes how the
 * comment body is laid out for every row. All rows use one layout resource.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DepartmentComment;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

/***
 * 科室评论
 */
public class DepartmentCommentAdapter extends CommonAdapter<DepartmentComment> {

    /**
     * Display mode set once at construction. 0 clips the comment to three lines with a trailing
     * ellipsis, and 1 lets it grow to full length. With any other value neither branch runs, so
     * the TextView keeps whatever line settings it already had, on a recycled row those left by
     * the last bind.
     */
    private int type;

    public DepartmentCommentAdapter(Context context, List<DepartmentComment> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id follows the slot, not the comment, when
        // items are inserted or removed.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DepartmentComment departmentComment) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.avatar_img);
        if (!TextUtils.isEmpty(departmentComment.getImageUrl())) {
            // A non-empty URL gets a resize query asking for a 200 by 200 image, and is handed to
            // the shared loader with the default avatar drawable and a 150 by 150 size.
            String url = departmentComment.getImageUrl() + "?imageView2/1/w/200/h/200";
            VolleyImageLoader.getInstance(mContext).showImage(imageView, url, R.drawable.default_avatar, 150, 150);
        } else {
            // A null or empty URL shows the default avatar directly, which also replaces an image
            // left on a recycled row.
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
        }
        holder.setTextByString(R.id.name, departmentComment.getUserName());
        TextView star = (TextView) holder.getView(R.id.star);
        // The badge is made visible on every bind because the default branch hides it and rows are
        // recycled.
        star.setVisibility(View.VISIBLE);
        // 满意度参数
        // 一般   (1~3)分
        // 满意   （4）分
        // 很满意 （5）分
        switch (departmentComment.getSatisfy()) {
            case 1:
                star.setText("一般");
                star.setBackgroundResource(R.drawable.bg_commonly_text);
                break;
            case 2:
                star.setText("一般");
                star.setBackgroundResource(R.drawable.bg_commonly_text);
                break;
            case 3:
                star.setText("一般");
                star.setBackgroundResource(R.drawable.bg_commonly_text);
                break;
            case 4:
                star.setText("满意");
                star.setBackgroundResource(R.drawable.bg_satisfy_text);
                break;
            case 5:
                star.setText("很满意");
                star.setBackgroundResource(R.drawable.bg_very_satisfy_text);
                break;
            // Scores outside 1 to 5, for example 0 or 6, hide the badge rather than leave a
            // recycled row's old text showing.
            default:
                star.setVisibility(View.GONE);
        }
        TextView contentView = (TextView) holder.getView(R.id.content);
        if (type == 0) {
            contentView.setMaxLines(3);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        } else if (type == 1) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        contentView.setText(departmentComment.getContent());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_department_comment;
    }
}
