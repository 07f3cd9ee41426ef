/*
 * Binds each OptionItem's icon and title to a tab and keeps one tab selected. A tap saves the old
 * index, stores the new one, and rebinds all rows so the selected state moves. It then reports
 * both indexes, so the caller can tell a repeat tap (equal values) from a switch.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.OptionItem;

import java.util.List;

/**
 * Tabs of the video editor's bottom bar (filter, music, cover). The tab last tapped is shown
 * selected; a tap reports its position and the previously selected one (-1 when none was).
 */
public class BottomTitleAdapter extends RecyclerView.Adapter<BottomTitleAdapter.TitleHolder> {

    /**
     * Index before any tap; it is passed as preIndex on the first tap.
     */
    private static final int UN_INIT = -1;

    private Context mContext;
    private List<OptionItem> mData;
    private int mSelectedIndex = UN_INIT;
    private OnItemClickListener mListener;

    public BottomTitleAdapter(Context context, List<OptionItem> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, int preIndex);
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_title, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(final TitleHolder holder, int position) {
        OptionItem item = mData.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        // Selected is set on the row, the icon and the title alike, so a state-list drawable or
        // color on any of them follows the chosen tab.
        holder.itemView.setSelected(position == mSelectedIndex);
        holder.icon.setSelected(position == mSelectedIndex);
        holder.title.setSelected(position == mSelectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because bound positions can shift; NO_POSITION is skipped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Example: with tab 2 selected, tapping tab 0 reports (0, 2), and tapping tab 2
                // again reports (2, 2).
                int preIndex = mSelectedIndex;
                mSelectedIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClick(position, preIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public TitleHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_icon);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
