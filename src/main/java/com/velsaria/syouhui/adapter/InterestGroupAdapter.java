/*
 * Shows Groups with a checkbox that mirrors the AbsListView's checked-item state. Binding sets the
 * checkbox from isItemChecked, and toggling it writes back through setItemChecked, so the list
 * view owns the selection. Avatars are fetched with Volley's ImageLoader. The URL is tagged on the
 * ImageView so callbacks for a recycled row can tell they are stale.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Groups;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.utils.LogUtils;

import java.util.List;

public class InterestGroupAdapter extends CommonAdapter<Groups> {
    public static final String TAG = "InterestGroupAdapter";
    private ImageLoader mImageLoader;
    /**
     * Owns the checked state for every position; the adapter only reads and writes it.
     */
    private AbsListView mListView;

    /**
     * Constructor
     *
     * @param context  The context
     * @param data     The adapter data
     * @param listView The list view whose checked items follow the check boxes
     */
    public InterestGroupAdapter(Context context, List<Groups> data, AbsListView listView) {
        super(context, data);
        this.mListView = listView;
        mImageLoader = VolleyController.getInstance(context).getImageLoader();
    }

    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : mData.get(position).getGroupId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Groups groups) {
        holder.setTextByString(R.id.item_title, groups.getGroupName());
        holder.setTextByString(R.id.item_person_count, String.valueOf(groups.getUserNum()));
        holder.setTextByString(R.id.item_comment_count, String.valueOf(groups.getStatusNum()));
        CheckBox cb = (CheckBox) holder.getView(R.id.item_checkbox);
        // The listener must be replaced before setChecked. Otherwise setChecked would fire the
        // recycled row's old listener and change the checked state of its previous position.
        cb.setOnCheckedChangeListener(new OnCheckListener(position));
        cb.setChecked(mListView.isItemChecked(position));
        final String avatar = groups.getGroupAvatar();
        final ImageView background = (ImageView) holder.getView(R.id.item_image_bg);
        // The tag stores the URL this row now expects, for comparison in the callbacks below.
        background.setTag(R.id.item_image_bg, avatar);
        //不使用Volley提供的Default图片设置功能，加载失败时在onErrorResponse中填充默认图片
        if (!TextUtils.isEmpty(avatar)) {
            mImageLoader.get(avatar, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // If the row was rebound to another group before the response arrived, the
                    // result is dropped. Volley may first call this immediately with a null bitmap
                    // when the image is not cached, which clears the view until the real bitmap
                    // arrives.
                    if (!avatar.equals(background.getTag(R.id.item_image_bg))) {
                        return;
                    }
                    background.setImageBitmap(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a failure for the URL the row still shows replaces the image with the
                    // default picture.
                    if (!avatar.equals(background.getTag(R.id.item_image_bg))) {
                        return;
                    }
                    background.setImageResource(R.drawable.pic);
                }
            }, 300, 300);
        } else {
            // A null or empty avatar gets the default picture directly, without a network request.
            background.setImageResource(R.drawable.pic);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_group_interest;
    }

    private class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;

        public OnCheckListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new state into the list view, which the next bind of this position reads
            // back.
            mListView.setItemChecked(mPosition, isChecked);
            LogUtils.d(TAG, "" + mListView.isItemChecked(mPosition));
        }
    }
}
