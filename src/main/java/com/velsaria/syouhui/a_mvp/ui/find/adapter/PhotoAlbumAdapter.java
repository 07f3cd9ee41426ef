/*
 * Shows media items as album tiles loaded by Glide from each item's path, with a play icon on
 * every item that is not of type 1. Taps on a tile's frame go to the OnPicClickListener passed to
 * the constructor, carrying the tapped MediaBean itself rather than a position.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnPicClickListener;
import com.velsaria.syouhui.bean.MediaBean;

import java.util.List;

public class PhotoAlbumAdapter extends BaseQuickAdapter<MediaBean> {

  private OnPicClickListener onPicClickListener;

  public PhotoAlbumAdapter(List<MediaBean> data, OnPicClickListener onPicClickListener) {
    super(R.layout.item_photo_album, data);
    this.onPicClickListener = onPicClickListener;
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, MediaBean mediaBean) {
    FrameLayout fl = baseViewHolder.getView(R.id.fl);
    ImageView imageView = baseViewHolder.getView(R.id.iv_photo);
    // The same default drawable serves as placeholder while loading and as fallback on a load
    // error, and crossFade animates the swap.
    Glide.with(mContext).load(mediaBean.getPath())
        .placeholder(R.drawable.default_library_pic)
        .error(R.drawable.default_library_pic)
        .crossFade()
        .into(imageView);
    ImageView mPlay = baseViewHolder.getView(R.id.iv_play);
      // Type 1 hides the play icon, and any other type shows it.
      if (mediaBean.getType()==1){
          mPlay.setVisibility(View.GONE);
      }else {
          mPlay.setVisibility(View.VISIBLE);
      }
    // The listener goes on the frame, not the whole row, and a new one is made per bind so it
    // carries this bind's bean.
    fl.setOnClickListener(new onItemClickListener(mediaBean));
  }

  /**
   * Keeps the bound bean so the click reports the item directly instead of a position the host
   * would have to resolve.
   */
  private class onItemClickListener implements View.OnClickListener {
    private MediaBean mediaBean;

    public onItemClickListener(MediaBean mediaBean) {
      this.mediaBean = mediaBean;
    }

    @Override public void onClick(View v) {
      onPicClickListener.onClick(mediaBean);
    }
  }
}
