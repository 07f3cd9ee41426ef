/*
 * Shows filters as a picture and a name, and tracks one chosen row in mSelectedIndex. A tap on a
 * picture stores that row and rebinds all rows, so only it shows the border and activated text. It
 * then passes the position to the listener. clear() resets the index to -1 so no row matches.
 * Positions map one to one onto the Data list given in the constructor, so the listener's position
 * indexes that same list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;

import java.util.List;

/**
 * Filters of the video editor as picture and name. The filter last tapped gets a border; clear()
 * removes it (when the original picture is chosen instead).
 */
public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ImageTextHolder> {

    /**
     * No bound position equals -1, so this value draws no border.
     */
    private static final int UN_INIT = -1;

    private Context mContext;
    private List<Data> mData;
    private int mSelectedIndex = UN_INIT;
    private OnImageItemClickListener mListener;

    public ImageTextAdapter(Context context, List<Data> data) {
        mContext = context;
        mData = data;
    }

    public void setOnImageItemClick(OnImageItemClickListener listener) {
        mListener = listener;
    }

    public void clear() {
        mSelectedIndex = UN_INIT;
        notifyDataSetChanged();
    }

    public interface OnImageItemClickListener {
        void onClick(int position);
    }

    /**
     * One filter: its sample picture and its name.
     */
    public static class Data {
        public Drawable image;
        public String text;

        public Data(Drawable image, String text) {
            this.image = image;
            this.text = text;
        }
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.thumb_text_view, parent, false);
        return new ImageTextHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageTextHolder holder, int position) {
        Data data = mData.get(position);
        holder.image.setImageDrawable(data.image);
        holder.text.setText(data.text);
        holder.setActivated(position == mSelectedIndex);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than from bind, because rows can move; a row being
                // removed gives NO_POSITION and is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Set before the listener runs, so a listener that calls clear() has the last word
                // and leaves no border.
                mSelectedIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public class ImageTextHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout border;
        TextView text;

        public ImageTextHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_content);
            border = (RelativeLayout) view.findViewById(R.id.image_border);
            text = (TextView) view.findViewById(R.id.text_content);
        }

        public void setActivated(boolean activated) {
            // 0 removes the background, so an unselected row has no border.
            border.setBackgroundResource(activated ? R.drawable.filter_border : 0);
            text.setActivated(activated);
        }
    }
}
