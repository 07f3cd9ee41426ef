/*
 * Hosts a media player view that starts playback in doMoreInOnCreate and switches the window
 * between portrait and landscape full screen whenever the player reports an orientation change.
 * While the player is rotated, a back press returns it to portrait instead of leaving, and the
 * player's own teardown runs before the activity's.
 */
package com.velsaria.syouhui.activity.knowledge;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.media.OnOrientationListener;
import com.velsaria.syouhui.widget.media.ZMediaPlayer;

/**
 * Function : 视频详情
 */
public class KLVideoDetailActivity extends BaseActivity {
	public static final String TAG = "KLVideoDetailActivity";

	private ZMediaPlayer mediaPlayer;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_kl_video_detail);
	}

	@Override
	protected void findViews() {
		mediaPlayer = (ZMediaPlayer) findViewById(R.id.media_player);
	}

	@Override
	protected void initialization() {

	}

	@Override
	protected void bindEvent() {
		mediaPlayer.setOnOrientationListener(new OnOrientationListener() {
			@Override
			public void isOrientationSwitcher(int type) {
				// The attributes object is changed here and then passed back through
				// setAttributes, which is what applies the changed flags to the window.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				switch (type) {
					// switch to landscape full screen
					case 1:
						params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						getWindow().setAttributes(params);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					// back to portrait
					case 2:
						params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().setAttributes(params);
						// Each step undoes its counterpart in case 1, so switching back and forth
						// leaves no full-screen or no-limits flag behind; any type other than 1 or
						// 2 changes nothing.
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
				}
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		mediaPlayer.playMedia(20, "http://baobab.wdjcdn.com/14571455324031.mp4");
	}

	@Override
	protected void onDestroy() {
		// The player's onDestroy runs before the activity's so it is torn down while its views are
		// still in place.
		mediaPlayer.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only when the player no longer reports a rotated screen does back reach the default
		// handling that finishes the activity.
		if (mediaPlayer.isRotateScreen())
			mediaPlayer.setScreenVertical();
		else
			super.onBackPressed();
	}
}
