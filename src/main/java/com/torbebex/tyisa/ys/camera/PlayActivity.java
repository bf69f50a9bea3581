/*
 * Shows a camera's live video and saves snapshots. onCreate builds an SDK player for the camera
 * passed in the intent. onResume and onPause start and stop live play, and the button toggles it
 * in between. Each start and stop also updates mPlaying and the button's selected state. capture
 * saves the current frame as a JPEG in app storage, appends a record of it to shared preferences
 * and plays the shutter sound.
 */
package com.torbebex.tyisa.ys.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.model.PictureModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.videogo.ui.util.AudioPlayUtil;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 摄像头实时预览和抓拍
 */
public class PlayActivity extends BaseActivity {
	private static final String TAG = "PlayActivity";
	/** 抓拍图片保存的目录（应用自己的存储） */
	public static final String PICTURE_DIR = "pictures";

	private EZCameraInfo mCameraInfo;
	private EZPlayer mPlayer;
	private View mPlayBtn;
	/**
	 * Holds the result of the last start, and is set to false by every stop. play() uses it to
	 * decide which way to toggle.
	 */
	private boolean mPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realplay_page);
		// The caller must supply this extra. Its serial and channel are used below without a null
		// check.
		mCameraInfo = (EZCameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
		setTitle(getIntent().getStringExtra("camera_name"));

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.realplay_sv);
		mPlayBtn = findViewById(R.id.realplay_play_btn);
		mPlayer = LApplication.getmEZOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getChannelNo());
		mPlayer.setSurfaceHold(surfaceView.getHolder());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Live play starts each time the screen comes back, even if the user had stopped it before
		// leaving.
		startRealPlay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRealPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	/**
	 * 播放/停止按钮
	 */
	public void play(View view) {
		if (mPlaying) {
			stopRealPlay();
		} else {
			startRealPlay();
		}
	}

	private void startRealPlay() {
		// startRealPlay reports whether playback began. A failure leaves the button unselected, so
		// the next tap tries again.
		mPlaying = mPlayer.startRealPlay();
		if (!mPlaying) {
			showToast(R.string.realplay_play_fail);
		}
		mPlayBtn.setSelected(mPlaying);
	}

	private void stopRealPlay() {
		mPlayer.stopRealPlay();
		mPlaying = false;
		mPlayBtn.setSelected(false);
	}

	/**
	 * 抓拍：图片存为JPEG，记下路径和时间，播放快门声
	 */
	public void capture(View view) {
		Bitmap bitmap = mPlayer.capturePicture();
		// A null bitmap means no frame could be grabbed, and nothing is written.
		if (bitmap == null) {
			showToast(R.string.remoteplayback_capture_fail);
			return;
		}
		Date now = new Date();
		File dir = new File(getFilesDir(), PICTURE_DIR);
		// The result is not checked. A directory that already exists also returns false.
		dir.mkdirs();
		// The name is the serial, "_", then 17 digits of yyyyMMddHHmmssSSS and ".jpg". Millisecond
		// precision keeps quick repeated snapshots from overwriting each other.
		File picture = new File(dir, mCameraInfo.getDeviceSerial() + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(picture);
			// JPEG at quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			debugLog(TAG, "capture fail :" + e.getMessage());
			showToast(R.string.remoteplayback_capture_fail);
			return;
		} finally {
			// The stream is closed on every path, including the early return above.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The same `now` gives both the file name and the recorded time, so they always match.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
		// The stored record is PIC_PATH_TAG followed by the PictureModel's string form of the path
		// and time.
		SharedPreferencesUtil.appendPicturePaths(SharedPreferencesUtil.PIC_PATH_TAG
				+ new PictureModel(picture.getAbsolutePath(), time).toString());
		// Goes through the shared player, so the shutter sound stops any sound already playing.
		AudioPlayUtil.getInstance(LApplication.getInstance()).playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
		showToast(R.string.already_saved_to_volume);
	}
}
