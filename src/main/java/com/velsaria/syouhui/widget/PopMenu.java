/*
 * Wraps a ListView over a string list in a PopupWindow. addItem appends to the list and refreshes
 * the adapter. The list's click handler closes the popup before passing the position to the
 * listener set by setOnItemClickListener.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velsaria.syouhui.bridge.PopMenuItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of text items. A tap on an item dismisses the menu and is passed to the
 * PopMenuItemListener with the menu and the item's position.
 */
public class PopMenu extends PopupWindow {

    /**
     * Shared with mAdapter, which shows this very list; changes need notifyDataSetChanged to
     * appear.
     */
    private final List<String> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private PopMenuItemListener mListener;

    public PopMenu(Context context) {
        this(context, null);
    }

    public PopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mItems);
        listView.setAdapter(mAdapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed first; with no listener, a tap only closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(PopMenu.this, position);
                }
            }
        });
        setContentView(listView);
        // Sized to the list content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so the popup takes key input and
        // a touch outside it dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addItem(String item) {
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(PopMenuItemListener listener) {
        mListener = listener;
    }
}
