/*
 * Shows a camera preview through KSYRecordKit, records it to a file on tap, and opens the editor
 * with that file once the kit reports it finished. The click handlers, lifecycle methods and kit
 * callbacks share mRecording, mDiscard and mPreviewing. Stopping only resets the UI and asks the
 * kit to stop; the later INFO_RECORD_FINISHED reads mDiscard to decide whether to delete the file
 * or hand it on. initialization() must run before onResume(), because it creates the kit and
 * handler used everywhere else.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.Music;
import com.velsaria.syouhui.constants.FileConstant;
import com.ksyun.media.shortvideo.kit.KSYRecordKit;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 短视频拍摄页。点击录制开始, 再点停止; 录好的文件交给RecordVideoEditActivity编辑,
 * 带上url、tag、rotation(文件里的旋转角度, 字符串)、isBeauty(拍摄时是否开了美颜)和music(背景音乐列表)。
 */
public class VideoRecordFragemnt extends PagerBaseFragment {
    public static final String TAG = "VideoRecordFragemnt";
    /** 最长录制时间, 与编辑页的两分钟上限一致 */
    private static final long MAX_RECORD_TIME = 120000L;
    private static final int REQUEST_PERMISSION = 201;
    /**
     * Both must be granted before the preview starts; one missing counts as not granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private GLSurfaceView mPreview;
    private ImageView mAppBarBack;
    private TextView mRecordTime;
    private Button mRecordView;
    private Button mBeautyView;

    private KSYRecordKit mKSYRecordKit;
    private Handler mHandler;
    private List<Music> musics;

    private boolean mRecording = false;
    /** 放弃当前录制, 结束后删除文件 */
    private boolean mDiscard = false;
    private boolean isBeauty = false;
    /**
     * Guards startPreview and onPause so the camera preview is started and stopped once each.
     */
    private boolean mPreviewing = false;
    /**
     * Set once permissions have been requested. After that, onResume starts the preview only if
     * they were granted, so a denial is not asked again on each resume.
     */
    private boolean mPermissionAsked = false;
    private long mStartTime;
    /**
     * Path given to the kit; it is used when the finished info carries no path.
     */
    private String mRecordPath;

    /**
     * 每半秒刷新录制时间, 到最长时间自动停止
     */
    private final Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // A run already posted when recording stops exits here and is not posted again.
            if (!mRecording) {
                return;
            }
            long time = SystemClock.elapsedRealtime() - mStartTime;
            mRecordTime.setText(formatTime(time));
            // At 120000 ms the label reads 02:00, and the stop is a normal one, so the file still
            // goes to the editor.
            if (time >= MAX_RECORD_TIME) {
                stopRecord(false);
            } else {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    private final KSYRecordKit.OnInfoListener mOnInfoListener = new KSYRecordKit.OnInfoListener() {
        @Override
        public Object onInfo(int what, String... msgs) {
            if (what == KSYRecordKit.INFO_RECORD_FINISHED) {
                // Falls back to the path passed to startRecord when the kit sends none.
                String path = msgs != null && msgs.length > 0 ? msgs[0] : mRecordPath;
                onRecordFinished(path);
            }
            return null;
        }
    };

    private final KSYRecordKit.OnErrorListener mOnErrorListener = new KSYRecordKit.OnErrorListener() {
        @Override
        public void onError(int what, long msg) {
            // Read before resetRecordUI clears it, so only an error during recording shows the
            // toast; isAdded guards the context.
            boolean wasRecording = mRecording;
            resetRecordUI();
            if (wasRecording && isAdded()) {
                Toast.makeText(getContext(), "录制失败:" + what, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.fragment_video_record;
    }

    @Override
    protected void findViews(View view) {
        mPreview = (GLSurfaceView) view.findViewById(R.id.record_preview);
        mAppBarBack = (ImageView) view.findViewById(R.id.navigation_back);
        mRecordTime = (TextView) view.findViewById(R.id.tv_record_time);
        mRecordView = (Button) view.findViewById(R.id.btn_record);
        mBeautyView = (Button) view.findViewById(R.id.btn_record_beauty);
    }

    @Override
    protected void initialization() {
        mHandler = new Handler();
        mKSYRecordKit = new KSYRecordKit(getContext());
        mKSYRecordKit.setDisplayPreview(mPreview);
        mKSYRecordKit.setOnInfoListener(mOnInfoListener);
        mKSYRecordKit.setOnErrorListener(mOnErrorListener);
        mRecordTime.setText(formatTime(0));
        httpGetMusicList();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecording) {
                    stopRecord(false);
                } else {
                    startRecord();
                }
            }
        });
        mBeautyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 录制中不能切换, 保证isBeauty对整段视频成立
                if (mRecording) {
                    return;
                }
                setBeauty(!isBeauty);
            }
        });
    }

    @Override
    protected void onCreateView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mKSYRecordKit.onResume();
        // On the first resume the preview starts, asking for permissions if needed; after a
        // request, only granted permissions start it.
        if (!mPermissionAsked || hasPermissions()) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 离开页面时放弃正在录制的视频
        if (mRecording) {
            // Discarding here makes onRecordFinished delete the file instead of opening the
            // editor.
            stopRecord(true);
        }
        mKSYRecordKit.onPause();
        if (mPreviewing) {
            // Clearing mPreviewing lets the next onResume start the camera preview again.
            mKSYRecordKit.stopCameraPreview();
            mPreviewing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Listeners are detached before release so a late finish or error does not reach this
        // fragment.
        mKSYRecordKit.setOnInfoListener(null);
        mKSYRecordKit.setOnErrorListener(null);
        mKSYRecordKit.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Checked with hasPermissions rather than grantResults, so a partial grant counts as
            // denied.
            if (hasPermissions()) {
                startPreview();
            } else if (isAdded()) {
                Toast.makeText(getContext(), "需要相机和录音权限才能拍摄", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 是否正在录制
     */
    public boolean isRecord() {
        return mRecording;
    }

    /**
     * 返回: 录制中先确认是否放弃, 否则关闭拍摄界面
     */
    public void onBackClick() {
        if (getActivity() == null) {
            return;
        }
        if (!mRecording) {
            getActivity().finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("要放弃录制的视频吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rechecked because the time limit may have stopped the recording while the dialog
                // was open.
                if (mRecording) {
                    stopRecord(true);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        builder.create().show();
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startPreview() {
        // Returns early when already previewing, so repeated calls from onResume, startRecord and
        // the permission result start the camera only once.
        if (mPreviewing) {
            return;
        }
        if (!hasPermissions()) {
            // The preview then starts from onRequestPermissionsResult, not here.
            mPermissionAsked = true;
            requestPermissions(PERMISSIONS, REQUEST_PERMISSION);
            return;
        }
        mKSYRecordKit.startCameraPreview();
        mPreviewing = true;
    }

    private void setBeauty(boolean beauty) {
        isBeauty = beauty;
        if (beauty) {
            // A new filter object is created each time beauty is switched on, with grind and
            // whiten both at 0.5.
            ImgBeautyProFilter filter = new ImgBeautyProFilter(mKSYRecordKit.getGLRender(), getContext());
            filter.setGrindRatio(0.5f);
            filter.setWhitenRatio(0.5f);
            mKSYRecordKit.getImgTexFilterMgt().setFilter(filter);
            mBeautyView.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        } else {
            // The cast picks the ImgTexFilterBase overload of setFilter for null, and the null
            // removes any filter.
            mKSYRecordKit.getImgTexFilterMgt().setFilter((ImgTexFilterBase) null);
            mBeautyView.setTextColor(ContextCompat.getColor(getContext(), R.color.gery));
        }
    }

    private void startRecord() {
        // Recording needs a running preview; if permissions are missing, startPreview asks for
        // them and this tap records nothing.
        if (!mPreviewing) {
            startPreview();
            if (!mPreviewing) {
                return;
            }
        }
        // 录制的原始文件放在合成目录旁的record目录, 文件名为当前毫秒数
        File dir = new File(new File(FileConstant.RECORD_VIDEO_COMPOSE_PATH).getParentFile(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Cleared so a discard from an earlier stop does not delete this new file.
        mDiscard = false;
        // If the kit refuses, no state changes and the button still reads 录制.
        if (!mKSYRecordKit.startRecord(mRecordPath)) {
            Toast.makeText(getContext(), "无法开始录制", Toast.LENGTH_SHORT).show();
            return;
        }
        mRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        mRecordView.setText("停止");
        mBeautyView.setEnabled(false);
        // The first run is immediate, then one every 500 ms.
        mHandler.post(mTimeRunnable);
    }

    /**
     * 停止录制, 文件写完后由INFO_RECORD_FINISHED通知
     *
     * @param discard 为true时丢弃录好的文件
     */
    private void stopRecord(boolean discard) {
        // Stored before stopRecord because the finished info, which reads it, arrives afterwards.
        mDiscard = discard;
        resetRecordUI();
        mKSYRecordKit.stopRecord();
    }

    private void resetRecordUI() {
        mRecording = false;
        mHandler.removeCallbacks(mTimeRunnable);
        mRecordView.setText("录制");
        mBeautyView.setEnabled(true);
        mRecordTime.setText(formatTime(0));
    }

    private void onRecordFinished(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // The file is deleted when it was discarded, or when the fragment is detached and has no
        // context to open the editor.
        if (mDiscard || !isAdded()) {
            file.delete();
            return;
        }
        // A path with no written file counts as a failed recording.
        if (!file.isFile()) {
            Toast.makeText(getContext(), "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays null when reading the metadata fails; the editor still opens with a null rotation.
        String rotation = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        bundle.putString("tag", TAG);
        bundle.putString("rotation", rotation);
        bundle.putBoolean("isBeauty", isBeauty);
        // The cast holds because both places that assign musics build an ArrayList. The list
        // current at finish time is sent, which may still be the two-entry placeholder.
        bundle.putParcelableArrayList("music", (ArrayList<? extends Parcelable>) musics);
        openActivityWithBundle(RecordVideoEditActivity.class, bundle);
    }

    private static String formatTime(long timeMs) {
        // Example: 125000 ms gives 125 s, shown as 02:05; minutes are not capped at 59.
        long seconds = timeMs / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 背景音乐列表, 与相册页相同: 首项"停止", 末项"导入"。取到之前只有这两项。
     */
    private void httpGetMusicList() {
        // Placeholder with only stop and import, so the editor gets a list even if the request
        // fails or has not returned yet.
        musics = new ArrayList<>();
        musics.add(new Music("停止", "", ""));
        musics.add(new Music("导入", "", ""));
        HttpAsk.getMusic(getContext(), new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // A missing list field gives an empty string, which fromJsonList turns into an
                // empty list, leaving just the two fixed entries.
                List<Music> list = new ArrayList<>(GsonConvert.fromJsonList(data.optString("list"), Music.class));
                list.add(0, new Music("停止", "", ""));
                // Appended last, so stop is index 0 and import is the last index, as
                // BgmSelectAdapter expects.
                list.add(list.size(), new Music("导入", "", ""));
                musics = list;
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }
}
