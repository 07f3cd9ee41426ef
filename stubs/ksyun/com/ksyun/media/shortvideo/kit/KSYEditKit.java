// Stand-in for the Kingsoft Cloud (ksyun) short-video SDK, which no registry serves: the video
// editing kit. There is no GL preview, filter renderer or encoder here. What it can tell about the
// clip (length, size, frames) comes from Android's MediaMetadataRetriever. startEditPreview reports
// the clip prepared (info 1) when the file exists. Composing is licensed work and the licence
// check (AuthInfoManager) always refuses here, so startCompose answers as the SDK does when its
// licence was refused: error -1 ("auth failed"), nothing written. Listeners are called on the
// main thread.
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.File;

public class KSYEditKit {

    public static final int SCALE_TYPE_9_16 = 0;
    public static final int SCALE_TYPE_3_4 = 1;
    public static final int SCALE_TYPE_1_1 = 2;

    public static final int INFO_EDIT_PREPARED = 1;
    public static final int ERROR_AUTH_FAILED = -1;

    public interface OnErrorListener {

        void onError(int what, long msg);
    }

    public interface OnInfoListener {

        Object onInfo(int what, String... msgs);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();

    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private GLSurfaceView displayPreview;
    private String previewUrl;
    private boolean looping;
    private boolean paused;
    private float originAudioVolume = 1.0f;
    private float bgmVolume = 1.0f;
    private String bgmPath;
    private int scaleType = SCALE_TYPE_9_16;
    private int scalingMode;
    private int targetResolution;
    private int videoCodecId;
    private int encodeMethod;
    private int videoEncodeProfile;
    private float videoFps;
    private int audioKBitrate;
    private int videoKBitrate;
    private int videoCrf;

    public KSYEditKit(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
        displayPreview = view;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setEditPreviewUrl(String url) {
        previewUrl = url;
    }

    public void setOriginAudioVolume(float volume) {
        originAudioVolume = volume;
    }

    public void setBgmVolume(float volume) {
        bgmVolume = volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Unlike the SDK, nothing plays here: when the path is missing or not a file nothing is
     * reported at all, and the display view, looping and volumes are stored but never used.
     */
    public void startEditPreview() {
        paused = false;
        if (previewUrl != null && new File(previewUrl).isFile()) {
            postInfo(INFO_EDIT_PREPARED);
        }
    }

    /**
     * This and the next three pause and resume calls only set a flag that nothing reads.
     */
    public void pauseEditPreview() {
        paused = true;
    }

    public void resumeEditPreview() {
        paused = false;
    }

    public void stopEditPreview() {
        paused = true;
    }

    public void pausePlay(boolean pause) {
        paused = pause;
    }

    public void release() {
        onErrorListener = null;
        onInfoListener = null;
        displayPreview = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only the path is kept and the loop flag is ignored; no music plays, where the SDK mixes it
     * into the preview.
     */
    public void startBgm(String path, boolean loop) {
        bgmPath = path;
    }

    public void stopBgm() {
        bgmPath = null;
    }

    /**
     * This and the encoder setters below only store their value, which nothing reads; the SDK
     * applies them to the composed file.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
    }

    public void setTargetResolution(int resolution) {
        targetResolution = resolution;
    }

    public void setVideoCodecId(int codecId) {
        videoCodecId = codecId;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public void setVideoEncodeProfile(int profile) {
        videoEncodeProfile = profile;
    }

    public void setVideoFps(float fps) {
        videoFps = fps;
    }

    public void setAudioKBitrate(int kbps) {
        audioKBitrate = kbps;
    }

    public void setVideoKBitrate(int kbps) {
        videoKBitrate = kbps;
    }

    public void setVideoCrf(int crf) {
        videoCrf = crf;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    /**
     * The licence was refused (see the note at the top), so composing does not start.
     */
    public void startCompose(String outputPath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener listener = onErrorListener;
                if (listener != null) {
                    listener.onError(ERROR_AUTH_FAILED, 0);
                }
            }
        });
    }

    /**
     * Compose progress in percent; no compose ever runs.
     */
    public int getProgress() {
        return 0;
    }

    /**
     * Length of the preview clip in milliseconds, 0 when unknown.
     */
    public long getEditDuration() {
        return number(metadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public KSYMediaPlayer getMediaPlayer() {
        // Each call makes a new object holding only the clip's size, 0 when unreadable, where the
        // SDK returns the player it previews with.
        return new KSYMediaPlayer((int) number(metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                (int) number(metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
    }

    /**
     * The frame at timeMs of the preview clip, scaled to width x height (a 0 side follows the
     * clip's proportions; both 0 keeps the frame's size), or null when it cannot be read.
     */
    public Bitmap getVideoThumbnailAtTime(long timeMs, int width, int height, boolean accurate) {
        if (previewUrl == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(previewUrl);
            frame = retriever.getFrameAtTime(timeMs * 1000, accurate
                    ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null || (width <= 0 && height <= 0)) {
            return frame;
        }
        if (width <= 0) {
            width = Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight()));
        } else if (height <= 0) {
            height = Math.max(1, frame.getHeight() * width / Math.max(1, frame.getWidth()));
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    private String metadata(int key) {
        if (previewUrl == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(previewUrl);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long number(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void postInfo(final int what, final String... msgs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnInfoListener listener = onInfoListener;
                if (listener != null) {
                    listener.onInfo(what, msgs);
                }
            }
        });
    }
}
