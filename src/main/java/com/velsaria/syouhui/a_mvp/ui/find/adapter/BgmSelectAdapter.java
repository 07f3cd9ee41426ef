/*
 * Shows background-music tracks as a picture and a name, and turns a tap into one of three
 * listener calls. The last row asks for an import, the first row cancels the music, and any other
 * row starts a DownloadTask whose cached file path reaches onSelected. mSelectedIndex drives the
 * border drawn in onBindViewHolder. mTask holds the one fetch still allowed to report, and each
 * tap cancels it before doing anything else. A tap is only heard once a listener is set, because
 * every call checks it for null.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Music;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Background music of the video editor. The list starts with "停止" (stop the music) and ends
 * with "导入" (pick a file); a track between them is fetched into the cache once and then handed
 * over by its local path. clearTask() drops a fetch still under way, so its track is not started
 * late.
 */
public class BgmSelectAdapter extends RecyclerView.Adapter<BgmSelectAdapter.BgmHolder> {

    /**
     * Index meaning no row is chosen; it never equals a bound position, so no border is drawn.
     */
    private static final int UN_INIT = -1;

    private Context mContext;
    private List<Music> mData;
    private int mSelectedIndex = UN_INIT;
    private OnItemClickListener mListener;
    /**
     * The fetch started by the latest tap, or null; only this one may still report a path.
     */
    private DownloadTask mTask;

    public BgmSelectAdapter(Context context, List<Music> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows no track as chosen.
     */
    public void clear() {
        mSelectedIndex = UN_INIT;
        notifyDataSetChanged();
    }

    /**
     * Cancelling with interrupt stops the copy loop at its next check. AsyncTask then calls
     * onCancelled instead of onPostExecute, so the dropped track never reaches onSelected.
     */
    public void clearTask() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    public interface OnItemClickListener {
        void onImport();

        void onCancel();

        void onSelected(String path);
    }

    @Override
    public BgmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.thumb_text_view, parent, false);
        return new BgmHolder(view);
    }

    @Override
    public void onBindViewHolder(final BgmHolder holder, int position) {
        Music music = mData.get(position);
        holder.text.setText(music.getName());
        if (TextUtils.isEmpty(music.getImage())) {
            holder.image.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(mContext).load(music.getImage()).placeholder(R.drawable.default_img)
                    .into(holder.image);
        }
        // Every row is rebound after a tap, so only the chosen position keeps its border.
        holder.setActivated(position == mSelectedIndex);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured in bind, because rows may
                // have moved since; NO_POSITION means the row is leaving the list.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClick(position);
            }
        });
    }

    private void onItemClick(int position) {
        // Any earlier fetch is dropped first, whatever is tapped, so a slow track cannot be
        // reported after a newer choice.
        clearTask();
        // The last-row check runs first, so in a one-item list row 0 is the import row, not the
        // stop row. Import clears the highlight because the chosen file is not a row.
        if (position == mData.size() - 1) {
            clear();
            if (mListener != null) {
                mListener.onImport();
            }
            return;
        }
        // The stop row is highlighted the same way a track is.
        mSelectedIndex = position;
        notifyDataSetChanged();
        if (position == 0) {
            if (mListener != null) {
                mListener.onCancel();
            }
            return;
        }
        // Each download gets a new task, because an AsyncTask can be executed only once.
        mTask = new DownloadTask();
        mTask.execute(mData.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Called in finally, where the streams may already be closed; Closeable allows a second close,
     * and a close error is only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a track into cache/bgm, named after its url; a file already there is used as it is.
     * Gives null when the track cannot be fetched.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            File dir = new File(mContext.getCacheDir(), "bgm");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String name = String.valueOf(url.hashCode());
            int dot = url.lastIndexOf('.');
            if (dot > url.lastIndexOf('/')) {
                name = name + url.substring(dot);
            }
            File file = new File(dir, name);
            // A finished copy is reused with no network call; partial data never carries this name
            // because it is written to the .tmp file first.
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            File temp = new File(dir, name + ".tmp");
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                in = connection.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int count;
                // Cancellation is checked between reads of up to 8192 bytes; a break leaves a
                // partial temp file that the check after the loop deletes.
                while ((count = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, count);
                }
                // Closed here so the data is written out before the rename; finally closes the
                // streams again on the error paths.
                out.close();
                in.close();
                // A failed rename also gives null, so the listener only sees a fully written file.
                if (isCancelled() || !temp.renameTo(file)) {
                    temp.delete();
                    return null;
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                temp.delete();
                return null;
            } finally {
                closeQuietly(out);
                closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // The field is cleared only while it still refers to this task, so a newer task set by
            // a later tap stays reachable from clearTask.
            if (mTask == this) {
                mTask = null;
            }
            // A failed fetch (null) reports nothing, and the row stays highlighted.
            if (path != null && mListener != null) {
                mListener.onSelected(path);
            }
        }
    }

    public class BgmHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout border;
        TextView text;

        public BgmHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_content);
            border = (RelativeLayout) view.findViewById(R.id.image_border);
            text = (TextView) view.findViewById(R.id.text_content);
        }

        public void setActivated(boolean activated) {
            // Background 0 removes the border, and the text gets the same activated flag.
            border.setBackgroundResource(activated ? R.drawable.filter_border : 0);
            text.setActivated(activated);
        }
    }
}
