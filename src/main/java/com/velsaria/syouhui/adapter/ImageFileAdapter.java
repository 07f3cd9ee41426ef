/*
 * Lists image folders, each described by a HashMap with "name", "count" and "path" keys, in
 * item_image_file rows showing the folder name and image count.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class ImageFileAdapter extends CommonAdapter<HashMap<String, String>> {

    public ImageFileAdapter(Context context, List<HashMap<String, String>> imageFolderList) {
        super(context, imageFolderList);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; a null list yields 0.
        return mData == null ? 0 : position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HashMap<String, String> mHashMap) {
        ImageView iv = (ImageView) holder.getView(R.id.file_image);
        // HashMap.get returns null when a key is missing, so each map must carry "name" and
        // "count" for the row to have text.
        holder.setTextByString(R.id.file_name, mHashMap.get("name"));
        holder.setTextByString(R.id.file_count, mHashMap.get("count"));
        String path = mHashMap.get("path");
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_image_file;
    }
}
