// Stand-in for the Kingsoft Cloud (ksyun) short-video SDK, which no registry serves: the camera
// recording kit. There is no camera or encoder here: the preview stays empty and startRecord
// refuses (returns false), so no recording ever starts or finishes.
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYRecordKit {

    /**
     * Info code of a finished recording; msgs[0] is the file.
     */
    public static final int INFO_RECORD_FINISHED = 1000;

    public interface OnInfoListener {

        Object onInfo(int what, String... msgs);
    }

    public interface OnErrorListener {

        void onError(int what, long msg);
    }

    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();

    private GLSurfaceView displayPreview;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private boolean previewing;

    public KSYRecordKit(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
        displayPreview = view;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void startCameraPreview() {
        previewing = true;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    /**
     * There is no camera to record from: always false.
     */
    public boolean startRecord(String path) {
        return false;
    }

    /**
     * Nothing is ever being recorded, so there is nothing to stop or report.
     */
    public void stopRecord() {
    }

    public void release() {
        previewing = false;
        displayPreview = null;
        onInfoListener = null;
        onErrorListener = null;
    }
}
