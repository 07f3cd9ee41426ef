/*
 * Builds a focusable popup menu whose rows come from maps of icon, label and badge type, and
 * reports which row was tapped. The constructor keeps the context and item list and opens the push
 * preferences. getMenuPopupWindow then creates a new PopupWindow around the given view, binds the
 * given list view to an adapter over those items, and wires row clicks. setOnItemClickListener
 * must be called before any row is tapped, because the click handler calls the listener directly.
 * Each tap passes its position to that listener and then closes the popup.
 */
package com.velsaria.syouhui.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupWindowMenu {
    private ArrayList<HashMap<String, Object>> hashMapList;
    private PopupWindow menuPopupWindow;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private PushSharePreference pushSp;

    /**
     * The window passed in here is replaced each time getMenuPopupWindow runs, so that call
     * decides which window is shown and dismissed.
     */
    public PopupWindowMenu(Context mContext, ArrayList<HashMap<String, Object>> hashMapList, PopupWindow menuPopupWindow) {
        this.mContext = mContext;
        this.hashMapList = hashMapList;
        this.menuPopupWindow = menuPopupWindow;
        // These push preferences are read on every row bind to decide whether a badge dot shows.
        pushSp = new PushSharePreference(mContext);
    }

    public PopupWindow getMenuPopupWindow(View view, ListView listView) {
        // A new window is made on every call, sized to wrap the content view and made focusable by
        // the final true.
        menuPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0xFF000000 is opaque black in ARGB.
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        menuPopupWindow.setBackgroundDrawable(dw);
        menuPopupWindow.setFocusable(true);
        listView.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, hashMapList) {

            @Override
            public int setItemLayout(int itemType) {
                return R.layout.item_pw_main_menu;
            }

            @Override
            public void inflateContent(ViewHolder holder, int position, HashMap<String, Object> item) {
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                ImageView dot = (ImageView) holder.getView(R.id.icon_dot);
                // Each map must hold an Integer drawable resource under "id", a String under
                // "name" and an Integer under "dot"; a missing "id" or "dot" entry fails when the
                // cast unboxes null.
                imageView.setImageResource((int) item.get("id"));
                holder.setTextByString(R.id.text, (String) item.get("name"));
                // Dot type 1 follows the reply-status flag, but only for a logged-in user; when
                // logged out, the dot's visibility is left as it was. Type 2 follows the notice
                // flag whatever the login state, and any other value leaves the dot as laid out.
                switch ((int) item.get("dot")){
                    case 1:
                        if(AuthLogin.getInstance().isLogin()){
                            if(pushSp.getMyReplyStatus()){
                                dot.setVisibility(View.VISIBLE);
                            }else{
                                dot.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        if(pushSp.getNoticeStatus()){
                            dot.setVisibility(View.VISIBLE);
                        }else{
                            dot.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so the click handler goes by position and ignores the
                // id.
                return 0;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller hears about the position before the popup is dismissed.
                onItemClickListener.onItemClick(position);
                if (menuPopupWindow != null) {
                    menuPopupWindow.dismiss();
                }
            }
        });
        return menuPopupWindow;
    }

    //自定义监听器，点击菜单项时回调所点位置
    public interface OnItemClickListener {
        void onItemClick(int value);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
