/*
 * Shows a list of image paths as thumbnails in item_select_pic cells, each with a delete button.
 * Paths that contain the remote media host prefix go to the drawee view as a URL string, and every
 * other path becomes a file URI. Deleting is not done here: a tap hands the position and path to
 * the OnDelPicListener given in the constructor, which owns the change to the list.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnDelPicListener;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends CommonAdapter<String> {
   /**
    * Given at construction and called on every delete tap; the adapter itself never changes its
    * data.
    */
   OnDelPicListener mListener;
    public PhotoAdapter(Context context, List<String> data,OnDelPicListener mListener) {
        super(context, data);
        this.mListener = mListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder,  final int position, final String path) {

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_photo);
        ImageView mDel = (ImageView) holder.getView(R.id.iv_del);

        // Remote photos load by URL, anything else is a local file path
        if (path.contains("http://video.media-host.example/")){
            simpleDraweeView.setImageURI(path);
        }else {
            Uri uri = Uri.fromFile(new File(path));
            simpleDraweeView.setImageURI(uri);
        }

        // position and path are final so that the listener can capture the values bound to this
        // row.
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnDel(position,path);
            }
        });

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_select_pic;
    }
}
