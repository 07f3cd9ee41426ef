/*
 * Shows a centred, translucent box with a mic icon and a hint, and drives a MediaRecorder from the
 * touch events of a hold-to-talk button. A down event starts an AMR-NB file in PathUtil's voice
 * folder and shows the box. Moves switch the hint depending on whether the finger is above the
 * button. An up event either discards the file or stops the recording and passes its path and
 * whole seconds to the callback. Any other action discards it. recorder, voiceFile, startTime and
 * isRecording are shared by these steps, and isRecording makes stop and discard do nothing beyond
 * hiding the box when no recording is active.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * 按住说话时显示的录音提示框，用 MediaRecorder 录成 amr 文件，松开后回调文件路径和时长（秒）；
 * 手指上滑到按钮外松开则取消
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    private static final String TAG = "EaseVoiceRecorderView";

    private TextView recordingHint;
    /**
     * Non-null only between creation in startRecording and releaseRecorder.
     */
    private MediaRecorder recorder;
    /**
     * Still holds the finished file when the callback reads its path; it is deleted when the
     * recording is too short or discarded.
     */
    private File voiceFile;
    /**
     * elapsedRealtime is monotonic, so a change to the wall clock does not skew the measured
     * length.
     */
    private long startTime;
    /**
     * Set only after start() succeeds, so a failed start leaves it false.
     */
    private boolean isRecording;

    public EaseVoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(dp(12), dp(12), dp(12), dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xAA000000);
        bg.setCornerRadius(dp(8));
        box.setBackgroundDrawable(bg);

        ImageView mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        box.addView(mic, new LinearLayout.LayoutParams(dp(64), dp(64)));

        recordingHint = new TextView(context);
        recordingHint.setTextColor(Color.WHITE);
        recordingHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        recordingHint.setGravity(Gravity.CENTER);
        recordingHint.setPadding(dp(6), dp(8), dp(6), dp(2));
        box.addView(recordingHint);

        LayoutParams params = new LayoutParams(dp(150), dp(150));
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
        // Stays hidden until startRecording succeeds.
        setVisibility(GONE);
    }

    /**
     * 按住说话按钮的触摸事件
     *
     * @param v        按钮
     * @param event    触摸事件
     * @param callback 录音完成的回调
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        // getActionMasked strips the pointer index, so extra fingers arrive as POINTER_DOWN or
        // POINTER_UP and fall into their own case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed state is set by hand here and cleared on up or on any unhandled action.
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // getY is in the coordinates of the view the event was delivered to; a value below
                // zero means the finger is above that view's top edge.
                if (event.getY() < 0) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The same test at release decides between cancelling and sending.
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // The result is -1 when nothing was recording (for example after a failed
                    // start, which already showed a toast), so that case shows nothing more.
                    int length = stopRecording();
                    // For example, a 2.7 s hold gives 2, which goes to the callback, while a 0.8 s
                    // hold gives 0 and shows the too-short toast.
                    if (length > 0) {
                        if (callback != null) {
                            callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else if (length == 0) {
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            // Covers ACTION_CANCEL and any other action: the recording is dropped and false is
            // returned.
            default:
                v.setPressed(false);
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        // Drops any leftover recording first, so two recorders never run at once.
        if (isRecording) {
            discardRecording();
        }
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), "voice" + System.currentTimeMillis() + ".amr");
        try {
            recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(getContext()) : new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder before
            // prepare; 8 kHz mono matches AMR-NB.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 没有录音权限或麦克风被占用
            Log.e(TAG, "start recording failed", e);
            // Frees a partly set-up recorder; isRecording stays false, so a later release returns
            // -1.
            releaseRecorder();
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        showMoveUpToCancelHint();
        setVisibility(VISIBLE);
    }

    /**
     * 停止录音
     *
     * @return 录音时长（秒），不足一秒为 0，失败为 -1
     */
    private int stopRecording() {
        // The box is hidden even when nothing was recording.
        setVisibility(GONE);
        if (!isRecording) {
            return -1;
        }
        isRecording = false;
        // Integer division truncates, so 1999 ms gives 1 and 999 ms gives 0.
        int length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录得太短时 stop 会失败
            Log.w(TAG, "stop recording failed", e);
            // A failed stop is treated as too short, so the file is deleted below.
            length = 0;
        }
        releaseRecorder();
        // Both a hold under one second and a failed stop reach here and report 0.
        if (length <= 0) {
            voiceFile.delete();
            return 0;
        }
        return length;
    }

    /**
     * Cancels the current recording; a failed stop is only logged, because the file is deleted
     * anyway.
     */
    private void discardRecording() {
        setVisibility(GONE);
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop recording failed", e);
        }
        releaseRecorder();
        if (voiceFile != null) {
            voiceFile.delete();
        }
    }

    /**
     * Sets recorder to null, so a second call does nothing.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release recorder failed", e);
            }
            recorder = null;
        }
    }

    private void showMoveUpToCancelHint() {
        recordingHint.setText("手指上滑，取消发送");
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
    }

    private void showReleaseToCancelHint() {
        recordingHint.setText("松开手指，取消发送");
        // The red background marks that releasing now will cancel.
        recordingHint.setBackgroundColor(0xFFC9302C);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface EaseVoiceRecorderCallback {
        /**
         * 录音完成
         *
         * @param voiceFilePath   录音文件路径
         * @param voiceTimeLength 时长（秒）
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
