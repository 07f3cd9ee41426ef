/*
 * Shows registered menu items as a four-column grid of icon and label cells that grows to fit
 * every row. registerMenuItem appends a model to itemModels and refreshes the adapter, getView
 * renders each model, and a grid click looks up the model at the clicked position and passes that
 * item's own id, not the position, to its listener. Items stay in registration order, and nothing
 * in the class removes them.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏下方的功能菜单（拍照、图片……），每项有图标、名称、id 和点击监听
 */
public class EaseChatExtendMenu extends GridView {

    private static final int COLUMNS = 4;

    private final List<ChatMenuItemModel> itemModels = new ArrayList<ChatMenuItemModel>();
    private final ItemAdapter adapter = new ItemAdapter();

    public EaseChatExtendMenu(Context context) {
        super(context);
        init();
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        // Columns share the width equally, stretched to fill it.
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setVerticalSpacing(dp(10));
        setPadding(dp(10), dp(12), dp(10), dp(12));
        // A transparent selector hides the press highlight.
        setSelector(android.R.color.transparent);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemModels directly, since the adapter shows them in list
                // order.
                ChatMenuItemModel item = itemModels.get(position);
                if (item.clickListener != null) {
                    // An item registered with a null listener ignores clicks.
                    item.clickListener.onClick(item.id, view);
                }
            }
        });
    }

    /**
     * 添加一个菜单项
     *
     * @param nameRes     名称的字符串资源
     * @param drawableRes 图标资源
     * @param itemId      点击时回传的 id
     * @param listener    点击监听
     */
    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel item = new ChatMenuItemModel();
        // The name is resolved from its resource once, at registration.
        item.name = getContext().getString(nameRes);
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        // Duplicate ids are accepted; each call adds a new cell.
        itemModels.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * 所有行都显示出来，不在格子里滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; the huge AT_MOST bound lets GridView grow tall enough for every row instead of
        // scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class ChatMenuItemModel {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemModels.size();
        }

        @Override
        public ChatMenuItemModel getItem(int position) {
            return itemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The adapter's item id is the caller's id, not the position.
            return itemModels.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemView;
            ImageView imageView;
            TextView textView;
            // A new cell is a 56 dp square image above a label; a recycled cell is reused with its
            // children as they are.
            if (convertView == null) {
                itemView = new LinearLayout(getContext());
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER_HORIZONTAL);
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                itemView.addView(imageView, new LinearLayout.LayoutParams(dp(56), dp(56)));
                textView = new TextView(getContext());
                textView.setTextColor(Color.GRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, dp(4), 0, 0);
                itemView.addView(textView);
            } else {
                itemView = (LinearLayout) convertView;
                // Relies on the build order above: child 0 is the image, child 1 the label.
                imageView = (ImageView) itemView.getChildAt(0);
                textView = (TextView) itemView.getChildAt(1);
            }
            ChatMenuItemModel item = getItem(position);
            // Icon and label are set on every call, so a recycled cell never keeps the previous
            // item's content.
            imageView.setImageResource(item.image);
            textView.setText(item.name);
            return itemView;
        }
    }
}
