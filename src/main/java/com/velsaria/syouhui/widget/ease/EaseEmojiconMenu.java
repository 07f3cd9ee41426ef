/*
 * Builds a vertical emoji panel with a seven-column grid for the selected group's emojicons and a
 * bottom bar holding one tab per group and a delete button. init must run before anything else,
 * because it creates the adapter and every child view and calls selectGroup(0). The adapter keeps
 * no data of its own: each call reads the group chosen by currentGroup, so selectGroup only has to
 * change that index and ask the grid to refresh. Grid taps and the delete button go to the
 * listener inherited from EaseEmojiconMenuBase. Emojicons whose icon is 0 are shown as text
 * instead of an image.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.bean.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：上面是当前分组的表情格子，下面是分组标签和删除键。
 * 有图标的表情显示图标，图标为 0 的表情直接显示其文字（Unicode 表情）。
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {

    private static final int COLUMNS = 7;

    /**
     * Copy of the list given to init; tab i and currentGroup i both index into it.
     */
    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<EaseEmojiconGroupEntity>();
    /**
     * One tab per group, in the same order, so selectGroup can highlight a tab by its index.
     */
    private final List<ImageView> tabs = new ArrayList<ImageView>();
    /**
     * Created in init, so it is null until init has run.
     */
    private EmojiconAdapter adapter;
    /**
     * Reset to 0 by each init; with no groups it points past the end, which currentEmojicons
     * guards against.
     */
    private int currentGroup;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Can be called again: it clears the old groups, tabs and child views before rebuilding. A
     * null or empty list gives an empty grid and a bar that holds only the delete button.
     */
    public void init(List<EaseEmojiconGroupEntity> groupEntities) {
        groups.clear();
        if (groupEntities != null) {
            groups.addAll(groupEntities);
        }
        tabs.clear();
        currentGroup = 0;
        // Without this, a second init would stack a second grid and bar under the first.
        removeAllViews();
        setBackgroundColor(0xFFF5F5F5);

        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(dp(6));
        gridView.setPadding(dp(6), dp(6), dp(6), dp(6));
        gridView.setSelector(android.R.color.transparent);
        adapter = new EmojiconAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped until setEmojiconMenuListener has been called.
                if (listener != null) {
                    // getItem reads the group shown at tap time, so the position maps onto the
                    // visible group.
                    listener.onExpressionClicked(adapter.getItem(position));
                }
            }
        });
        // The grid height is fixed at 180dp; a group with more rows scrolls inside the grid.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(180)));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < groups.size(); i++) {
            // Each tab's listener captures its own copy of the index, so tab i always selects
            // group i.
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setPadding(dp(8), dp(6), dp(8), dp(6));
            // An icon of 0 means no image; the tab stays blank but can still be tapped.
            if (groups.get(i).getIcon() != 0) {
                tab.setImageResource(groups.get(i).getIcon());
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(index);
                }
            });
            tabs.add(tab);
            bar.addView(tab, new LinearLayout.LayoutParams(dp(52), dp(40)));
        }
        View space = new View(getContext());
        // A zero-width view with weight 1 takes the leftover width, which pushes the delete button
        // to the right end of the bar.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(android.R.drawable.ic_input_delete);
        delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        delete.setContentDescription("删除");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
        bar.addView(delete, new LinearLayout.LayoutParams(dp(52), dp(40)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Highlights the first tab and fills the grid; with no groups no tab is highlighted.
        selectGroup(0);
    }

    /**
     * Does no range check; its index comes only from init (0) or from a tab's own position.
     */
    private void selectGroup(int index) {
        currentGroup = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundColor(i == index ? 0xFFE0E0E0 : Color.TRANSPARENT);
        }
        // The grid then asks the adapter again for the count and the views, and both read the new
        // currentGroup.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the group's own list, or a new empty list when the index is out of range (for
     * example with no groups) or the group's list is null.
     */
    private List<EaseEmojicon> currentEmojicons() {
        if (currentGroup < groups.size() && groups.get(currentGroup).getEmojiconList() != null) {
            return groups.get(currentGroup).getEmojiconList();
        }
        return new ArrayList<EaseEmojicon>();
    }

    /**
     * Converts dp to pixels at the screen density and truncates; for example, at density 2.0,
     * dp(6) gives 12 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class EmojiconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentEmojicons().size();
        }

        @Override
        public EaseEmojicon getItem(int position) {
            return currentEmojicons().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is an image cell and type 1 is a text cell, so the grid only hands back a
            // recycled view of the matching kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getIcon() != 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EaseEmojicon emojicon = getItem(position);
            if (emojicon.getIcon() != 0) {
                // The instanceof check still guards the reuse; any other convertView is ignored
                // and a new view is made.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(36)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(emojicon.getIcon());
                return imageView;
            }
            // An icon of 0 falls through to here, and the emojicon's text is drawn at 24sp.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(36)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setText(emojicon.getEmojiText());
            return textView;
        }
    }
}
