/*
 * Fills a grid of emotion icons in which each data entry is a drawable resource id.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class EmotionPadAdapter extends CommonAdapter<Integer> {

    private EmotionsParser mParser;
    public EmotionPadAdapter(Context context, List<Integer> data){
        super(context , data);
        mParser = new EmotionsParser(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Integer resId) {
        ImageView emotion=(ImageView)holder.getView(R.id.emotion);
        // Reads the id from the backing list at this position, the same value passed in as resId,
        // and loads the drawable on every bind.
        emotion.setImageDrawable(mContext.getResources().getDrawable(mData.get(position)));
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gv_emotion;
    }
}
