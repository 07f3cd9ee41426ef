/*
 * Grid adapter for the discovery icons. Each Icons item shows its name, plus either its remote
 * image or a local drawable that getNativeIcon picks by id.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 发现Icon
 */

public class DisCoveredIconAdapter extends CommonAdapter<Icons> {

    public DisCoveredIconAdapter(Context context, List<Icons> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Icons icons) {
        SimpleDraweeView simpleDraweeView= (SimpleDraweeView) holder.getView(R.id.item_icon);
        // An empty or null imageUrl falls back to the bundled drawable for this id.
        if (TextUtils.isEmpty(icons.imageUrl)){
            simpleDraweeView.setImageResource(getNativeIcon(icons.id));
        }else{
            simpleDraweeView.setImageURI(icons.imageUrl);
        }
        // This runs after the URL or fallback has been set, so id 3 always ends on the local
        // medical icon, even when imageUrl is present.
        if (icons.id==3){
            simpleDraweeView.setImageResource(R.drawable.ic_find_medical);
        }
        holder.setTextByString(R.id.item_name,icons.name);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gd_discovered_icon;
    }

    /**
     * Maps ids 1, 3, 4, 5, 6, 7 and 8 to their own drawables. Any other id, such as 0 or 2, gets
     * the default icon.
     */
    private int getNativeIcon(int id){
        int i=R.drawable.ic_find_default;
        switch (id){
            case 1:
                i=R.drawable.ic_find_dialysis;
                break;
            case 3:
                i=R.drawable.ic_find_medical;
                break;
            case 5:
                i=R.drawable.ic_find_shop;
                break;
            case 6:
                i=R.drawable.ic_find_go;
                break;
            case 7:
                i=R.drawable.ic_find_expert;
                break;
            case 8:
                i=R.drawable.ic_find_dialysis_town;
                break;
            case 4:
                i=R.drawable.ic_find_circle;
                break;
        }
        return i;
    }


}
