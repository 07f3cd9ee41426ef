/*
 * Binds each picture in a horizontal picker row. It shows a small sampled thumbnail, starts an
 * UploadPicTask the first time the item is bound, and reflects that task's progress and result in
 * the row. The task is stored on the UploadImg rather than on the row view, so binding the item
 * again never starts a second upload. DeleteClickListener handles removal: it cancels an upload
 * still in flight, then drops the item from mData and refreshes the list.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.UploadImg;
import com.velsaria.syouhui.task.UploadPicTask;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.UriUtils;

import java.util.List;

public class HorizontalPicAdapter extends CommonAdapter<UploadImg> {
    public static final String TAG = "HorizontalPicAdapter";

    public HorizontalPicAdapter(Context context,List<UploadImg> list) {
        super(context,list);
        mContext = context;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final UploadImg uploadImg) {
        ImageView imageView = holder.getView(R.id.item_image);
        Uri uri = uploadImg.getUri();
        String filePath = UriUtils.getRealPathFromURI(mContext, uri);
        // The content Uri is first resolved to a file path and then decoded downsampled toward 100
        // by 100. This happens on every bind, so scrolling back to a row decodes the file again.
        final Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(filePath,100,100);
        imageView.setImageBitmap(bitmap);
        final ProgressBar progressBar = holder.getView(R.id.pic_progress);
        final Button delButton =  holder.getView(R.id.item_remove);
        // A null task means the item has never been bound, so the upload is created and started
        // here exactly once; later binds reuse the stored task.
        if ( uploadImg.getTask() == null ) {
            uploadImg.setTask(new UploadPicTask(mContext, 100, uploadImg.getUri(), "status-pic", new UploadPicTask.OnPicUploadedListener() {
                @Override
                public void onComplete(int code, String name) {
                    // A non-zero code counts as success and is kept as the upload id, together
                    // with the server-side name. Zero means failure: the delete button switches to
                    // the report icon and the progress bar stays visible.
                    if (code != 0) {
                        LogUtils.d(TAG, code + "");
                        progressBar.setVisibility(View.GONE);
                        uploadImg.setIsUploaded(true);
                        uploadImg.setUploadId(code);
                        uploadImg.setNameInServer(name);
                    } else {
                        //上传图片失败。
                        delButton.setBackgroundResource(R.drawable.ic_report);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onCancel() {
                    // A cancelled upload takes its item out of the backing list; no refresh is
                    // requested in this callback.
                    mData.remove(uploadImg);
                }
            }));
            uploadImg.getTask().upload();
        }else if ( uploadImg.isUploaded() ){
            progressBar.setVisibility(View.GONE);
        }
        // A fresh listener replaces the one left by whichever item this row view showed before.
        delButton.setOnClickListener(new DeleteClickListener(uploadImg, uploadImg.getTask()));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_pic;
    }

    /**
     * 点击后从列表移除；尚未上传完成时取消上传任务。
     */
    private class DeleteClickListener implements View.OnClickListener {
        private UploadPicTask mTask;
        private UploadImg mUploadImg;

        public DeleteClickListener(UploadImg uploadImg, UploadPicTask task) {
            this.mUploadImg = uploadImg;
            this.mTask = task;
        }

        @Override
        public void onClick(View v) {
            // For a picture that is already uploaded, only its server-side name is looked up. A
            // picture not yet uploaded has its task cancelled instead.
            if ( mUploadImg != null && mUploadImg.isUploaded()) {
                String nameInServer = mUploadImg.getNameInServer();
                if (!TextUtils.isEmpty(nameInServer)) {
                    //TODO：服务端删除图片的接口。
                }
            } else if ( mUploadImg != null ){
                mTask.cancel();
            }
            // Removal and refresh happen whatever the upload state, so the row disappears at once.
            mData.remove(mUploadImg);
            notifyDataSetChanged();
        }
    }
}
