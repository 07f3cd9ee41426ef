/*
 * Shows the device's JPEG/PNG images and MP4 videos in a three-column grid, previews the chosen
 * item above it, and passes that choice to the next screen. Loading is chained: initialization
 * starts the image loader; its callback replaces MediaBeanData and then starts the video loader.
 * The video callback reads durations on an IO thread, merges the videos into the same list, sorts
 * it, feeds the adapter and preselects the first entry. Grid taps arrive through
 * onClick(MediaBean), which updates selctedMedia and swaps between the image view and the video
 * player.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnPicClickListener;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.PhotoAlbumAdapter;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.MediaBean;
import com.velsaria.syouhui.bean.Music;
import com.velsaria.syouhui.constants.FileConstant;
import com.velsaria.syouhui.widget.SampleVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.studio.jframework.utils.SizeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as the grid's click listener, so the adapter hands each tapped MediaBean back to onClick.
 */
public class PhotoAlbumFragment extends PagerBaseFragment implements OnPicClickListener {
    public static final String TAG = "PhotoAlbumFragment";
    private RecyclerView mListView;
    private PhotoAlbumAdapter mAdapter;
    private ImageView mPic;
    private SampleVideo sampleVideo;
    /**
     * The item the next button acts on; it is null until the video callback or a grid tap sets it,
     * and the next button does nothing while it is null.
     */
    private MediaBean selctedMedia;
    /**
     * Music entries for the editor; stays null until the music request succeeds and is left
     * unchanged when it fails.
     */
    private List<Music> musics;

    /**
     * Type codes stored in each MediaBean; IMAGE also serves as the image loader's id, while the
     * video loader uses id 0.
     */
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarTxt;

    /**
     * Shared by both loader callbacks: the image callback replaces it wholesale, and the video
     * callback strips and re-adds video entries, sorts it and hands this same list object to the
     * adapter.
     */
    private List<MediaBean> MediaBeanData = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_photo_album;
    }

    @Override
    protected void findViews(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mPic =(ImageView) view.findViewById(R.id.iv_img);
        sampleVideo = (SampleVideo) view.findViewById(R.id.edit_preview);
        mAppBarBack =(ImageView) view.findViewById(R.id.navigation_back);
        mAppBarTitle= (TextView)view. findViewById(R.id.navigation_title);
        mAppBarTxt = (TextView)view. findViewById(R.id.navigation_txt);
    }

    @Override
    protected void initialization() {
        // Loaders sit on the activity's LoaderManager, so they follow the activity's lifecycle;
        // only the image query starts here, and the video query is chained from its result.
        getActivity().getSupportLoaderManager().initLoader(IMAGE, null, callbackLoaderMngr);
        // The adapter starts with no data, so the grid stays empty until the video callback calls
        // setNewData.
        mAdapter = new PhotoAlbumAdapter(null, this);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mListView.addItemDecoration(new RecycleViewDivider(getContext(), 0,
                SizeUtils.convertDp2Px(getContext(), 1), getResources().getColor(R.color.white_f5)));
        mAdapter.openLoadAnimation(1);
        mAdapter.isFirstOnly(false);
        mListView.setAdapter(mAdapter);
        mAppBarTitle.setText("相册");
        mAppBarTxt.setText("下一步");
        // Requested at setup so the list can be ready before the next button passes it to the
        // editor.
        httpGetMusicList();
    }



    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mAppBarTxt.setOnClickListener(new View.OnClickListener() {
            // Nothing in this listener changes it, so every editor launch passes false.
            public boolean isBeauty =false;

            @Override
            public void onClick(View v) {
                if(selctedMedia==null){
                    return;
                }
                if(selctedMedia.getType()==VIDEO){
                    // Video entries are built with width and height 0, so orientation is read from
                    // the file's metadata and forwarded as a string instead.
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    retr.setDataSource(selctedMedia.getPath());
                    String rotation =retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    try { retr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    Timber.d(selctedMedia.getWidth()+"---"+selctedMedia.getHeight()+"0000000");
                    // Duration is compared in milliseconds; a 125000 ms clip shows the toast and
                    // opens nothing.
                    if(selctedMedia.getDuration()>120000L){ //只能编辑小于2分钟的
                        Toast.makeText(getContext(),"编辑的视频不能超过2分钟",Toast.LENGTH_SHORT).show();
                      return;
                    }
                    // Whether or not this png exists under the cover path, the editor gets the
                    // same url, tag, rotation, isBeauty and music extras.
                    File f =new File(FileConstant.RECORD_VIDEO_COVER_PATH+"water.png");
                    if(!f.exists()){
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url",selctedMedia.getPath());
                        bundle1.putString("tag","PhotoAlbumFragment");
                        bundle1.putString("rotation",rotation);
                        bundle1.putBoolean("isBeauty",isBeauty);
                        // The cast requires musics to be an ArrayList; before the request succeeds
                        // it is null, and a null list is stored.
                        bundle1.putParcelableArrayList("music", (ArrayList<? extends Parcelable>) musics);
                        openActivityWithBundle(RecordVideoEditActivity.class,bundle1);
                        return;

                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url",selctedMedia.getPath());
                    bundle2.putString("tag","PhotoAlbumFragment");
                    bundle2.putBoolean("isBeauty",isBeauty);
                    bundle2.putString("rotation",rotation);
                    bundle2.putParcelableArrayList("music", (ArrayList<? extends Parcelable>) musics);
                    openActivityWithBundle(RecordVideoEditActivity.class,bundle2);

                }else{
                    // Images go to PublishActivity with their path and pixel size; the width
                    // travels under the key "weight", so the receiver must read that key.
                    Intent intent=new Intent(getContext(),PublishActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("tag","PhotoAlbumFragment");
                    bundle.putString("compose_path",selctedMedia.getPath());
                    bundle.putInt("weight",selctedMedia.getWidth());
                    bundle.putInt("height",selctedMedia.getHeight());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onCreateView() {
    }

    /**
     * Image query callbacks. IMAGE_PROJECTION is referenced by index in the selection, the sort
     * order and the row reads, so reordering the array changes the query.
     */
    private LoaderManager.LoaderCallbacks<Cursor> callbackLoaderMngr = new LoaderManager.LoaderCallbacks<Cursor>(){
        // 要查询的字段
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media._ID,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Selects rows with size > 0 whose MIME type is image/jpeg or image/png, newest
            // DATE_ADDED first; a 0-byte JPEG or a GIF is excluded.
            CursorLoader loader = new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    IMAGE_PROJECTION[4] + ">0 AND (" + IMAGE_PROJECTION[3] + "=? OR "
                            + IMAGE_PROJECTION[3] + "=?) ",
                    new String[]{"image/jpeg", "image/png"},
                    IMAGE_PROJECTION[2] + " DESC");
            return loader;
        }

        // Returns false for an empty path or a missing file, and either case drops the row.
        private boolean fileExist(String path){
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // An empty or null cursor leaves the list untouched. The video loader is started either way.
            if(data != null && data.getCount() > 0){
                ArrayList<MediaBean> mediaData = new ArrayList<>();
                data.moveToFirst();
                // A do/while is valid here because count > 0 guarantees moveToFirst landed on a
                // row.
                do{
                    MediaBean media;
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    int height =data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    int width =data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                    if(fileExist(path) && !TextUtils.isEmpty(name)) {
                        media = new MediaBean(IMAGE, path, "", 0L, name, dateTime, 0L,height,width);
                        mediaData.add(media);
                    }
                }while(data.moveToNext());

                // Replacing the list drops any videos merged earlier; the video callback that
                // follows adds them back.
                MediaBeanData = mediaData;

            }

            // Id 0 keeps the video loader apart from the image loader (id 1); if it already
            // exists, initLoader reuses it instead of creating a second one.
            getActivity().getSupportLoaderManager().initLoader(0, null, callbackLoaderMngrVideo);

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> callbackLoaderMngrVideo = new LoaderManager.LoaderCallbacks<Cursor>(){
        // 要查询的字段
        private final String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Images.Media._ID
        };
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only MP4 rows with size > 0, newest first; VIDEO_PROJECTION is also referenced by
            // index.
            CursorLoader loader = new CursorLoader(getActivity(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION,
                    VIDEO_PROJECTION[4] + ">0 AND " + VIDEO_PROJECTION[3] + "=?",
                    new String[]{"video/mp4"},
                    VIDEO_PROJECTION[2] + " DESC");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            // getVideos prepares a MediaPlayer for each row, so it runs on the IO scheduler; any
            // exception inside it becomes an empty list, and the result arrives on the main
            // thread.
            Observable observable=Observable.just(data).map(new Function<Cursor, ArrayList<MediaBean>>() {
                @Override
                public ArrayList<MediaBean> apply(@NonNull Cursor cursor) throws Exception {
                    return getVideos(cursor);
                }
            }).onErrorReturnItem(new ArrayList<MediaBean>()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            observable.subscribe(new Consumer<ArrayList<MediaBean>>() {
                @Override
                public void accept(@NonNull ArrayList<MediaBean> mediaBeen) throws Exception {
                    // Walks backwards so removals don't shift the indices still to be visited;
                    // dropping the old videos stops a repeat delivery of this callback from
                    // duplicating them, while image entries stay.
                    for (int i = MediaBeanData.size() - 1; i >= 0; i--) {
                        if (MediaBeanData.get(i).getType() == VIDEO) {
                            MediaBeanData.remove(i);
                        }
                    }
                    MediaBeanData.addAll(mediaBeen);
                    // MediaBean's own compareTo decides the order, and with it which item lands at
                    // index 0.
                    Collections.sort(MediaBeanData);
                    mAdapter.setNewData(MediaBeanData);
                    // The first entry after sorting is preselected; an image is drawn at once, but
                    // a video only reveals the player view, without calling startPreView.
                    selctedMedia = MediaBeanData.get(0);
                    if(MediaBeanData.get(0).getType()==IMAGE){
                        mPic.setVisibility(View.VISIBLE);
                        sampleVideo.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(MediaBeanData.get(0).getPath())
                                .placeholder(R.drawable.default_library_pic)
                                .error(R.drawable.default_library_pic)
                                .crossFade()
                                .centerCrop()
                                .into(mPic);
                    }else{
                        mPic.setVisibility(View.GONE);
                        sampleVideo.setVisibility(View.VISIBLE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    ArrayList<MediaBean> mediaData = new ArrayList<>();
                    MediaBeanData.addAll(mediaData);
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    //获取成功后执行是runs in Android main thread

                }
            });
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        private ArrayList<MediaBean> getVideos(Cursor data){
            ArrayList<MediaBean> videos = new ArrayList<>();
            if(data.getCount()> 0){
                data.moveToFirst();
                do{
                    MediaBean video;
                    String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                    // Duration comes from preparing the file, not from the cursor; an IOException
                    // from prepare is only printed, and the player is released for each row.
                    MediaPlayer mediaPlayer =new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    // Keeps existing, named clips shorter than 120000 ms (90000 passes, 120000
                    // does not); width and height are stored as 0.
                    if(fileExist(path) && duration<120000&&!TextUtils.isEmpty(name)) {
                        video = new MediaBean(VIDEO, path, "", 0L, name, dateTime, duration,0,0);
                        videos.add(video);
                    }
                }while(data.moveToNext());
            }
            return videos;
        }

        private boolean fileExist(String path){
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

    };

    @Override
    public void onClick(MediaBean media) {
        selctedMedia = media;
        // For an image, any running preview is released before the picture loads; for a video, the
        // image is hidden and playback starts.
        if(media.getType()==IMAGE){
            sampleVideo.release();
            mPic.setVisibility(View.VISIBLE);
            sampleVideo.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(media.getPath())
                    .placeholder(R.drawable.default_library_pic)
                    .error(R.drawable.default_library_pic)
                    .crossFade()
                    .centerCrop()
                    .into(mPic);
        }else{
            mPic.setVisibility(View.GONE);
            sampleVideo.setVisibility(View.VISIBLE);
            startPreView(media.getPath());
        }
    }
    /**
     * 视频预览，非录制
     */
    private void startPreView(String path) {
        //增加title
        sampleVideo.setUp(path, true,"");
        // The title view is shown with an empty title and the back button is hidden, so the
        // preview offers no exit of its own.
        sampleVideo.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        sampleVideo.getBackButton().setVisibility(View.GONE);
        //小屏时可触摸滑动
        sampleVideo.setIsTouchWiget(true);
        sampleVideo.startPlayLogic();
    }

    /**
     * On success the parsed "list" gets a "停止" entry first and a "导入" entry last, so 3 tracks
     * become 5 entries, with the added ones at indices 0 and 4; errors are ignored and leave
     * musics null.
     */
    private void httpGetMusicList(){
        HttpAsk.getMusic(getContext(), new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                musics = GsonConvert.fromJsonList(data.optString("list"), Music.class);
                musics.add(0, new Music("停止","",""));
                musics.add(musics.size(),new Music("导入","",""));
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the preview whenever the fragment leaves the foreground, for example when the
        // editor or publish screen opens.
        sampleVideo.onVideoPause();
    }


    /**
     * True when the player library handled back by leaving full-window playback;
     * ShortVideoRecordActivity checks this before its own back handling.
     */
    public boolean onBackPressed() {
        return StandardGSYVideoPlayer.backFromWindowFull(getActivity());
    }


}
