/*
 * Builds check-record rows by hand with a ViewHolder. The first inflation of item_lv_pic_record
 * stores its four views in a holder set as the view's tag, and recycled views reuse it. Checked
 * state lives in the static isSelected map keyed by position. Each constructor rebuilds it with
 * every row false, so the map reflects the latest adapter. getView only reads the map; others
 * write it.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.sws_checklists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Check photo records: preview picture, time and remark. In select mode each row shows a check
 * box; which rows are checked is kept in a map by position, shared through getIsSelected(), and
 * the page toggles the boxes from the ViewHolder (the row's tag). A new adapter starts with
 * every row unchecked.
 */
public class PicRecordAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it and it can be read without an adapter reference. Its
     * keys are positions 0 to size-1 at construction time.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private Context mContext;
    private List<sws_checklists> mData;
    private boolean mSelectMode;
    /**
     * SimpleDateFormat is not thread-safe. It is used here only through formatTime from getView.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public PicRecordAdapter(Context context, List<sws_checklists> data, boolean selectMode) {
        mContext = context;
        mData = data;
        mSelectMode = selectMode;
        isSelected = new HashMap<Integer, Boolean>();
        // The list must not be null here, because the loop reads its size, even though getCount
        // allows null.
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_pic_record, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        sws_checklists item = mData.get(position);
        // An empty or null image path shows the default picture directly. Otherwise Glide shows
        // that picture as a placeholder, so a recycled row does not keep the previous row's photo
        // while loading.
        if (TextUtils.isEmpty(item.getImg())) {
            holder.image.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(mContext).load(item.getImg()).placeholder(R.drawable.default_img).into(holder.image);
        }
        holder.time.setText(formatTime(item.getCtime()));
        holder.content.setText(item.getDesc());
        // Outside select mode the box is GONE, but its checked state is still set from the map.
        holder.cb.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
        Boolean checked = isSelected.get(position);
        // A position missing from the map, such as a row added after construction, shows as
        // unchecked instead of unboxing null.
        holder.cb.setChecked(checked != null && checked);
        return convertView;
    }

    /**
     * ctime is epoch milliseconds as text; other text is shown as it is.
     */
    private String formatTime(String ctime) {
        try {
            return mSdf.format(new Date(Long.parseLong(ctime)));
        } catch (NumberFormatException e) {
            return ctime;
        }
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView time;
        public TextView content;
        public CheckBox cb;
    }
}
