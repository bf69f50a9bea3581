/*
 * A process-wide singleton, created from the application context on the first getInstance call
 * with a non-null context. playAudioFile and the completion callback both lock the instance, so
 * only one MediaPlayer is ever held in mMediaPlayer. That player is released either when it
 * finishes or when the next sound replaces it.
 */
package com.torbebex.tyisa.videogo.ui.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.torbebex.tyisa.R;
import com.videogo.util.LogUtil;

/**
 * 播放提示音：报警的警笛声和拍照的快门声（res/raw）。
 * 同一时间只放一个声音，新的声音会停掉正在放的。
 */
public class AudioPlayUtil {

	private static final String TAG = "AudioPlayUtil";

	/** 警笛声 R.raw.siren */
	public static final int SIREN_SOUND = 0;

	/** 拍照快门声 R.raw.paizhao */
	public static final int CAPTURE_SOUND = 1;

	/**
	 * Stays null until getInstance is given a non-null context. Calls before that return null.
	 */
	private static AudioPlayUtil mAudioPlayUtil = null;

	private Context mContext;

	private MediaPlayer mMediaPlayer = null;

	private AudioPlayUtil(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized AudioPlayUtil getInstance(Context context) {
		if (mAudioPlayUtil == null && context != null) {
			mAudioPlayUtil = new AudioPlayUtil(context);
		}
		return mAudioPlayUtil;
	}

	/**
	 * 播放声音
	 * @param type SIREN_SOUND 或 CAPTURE_SOUND
	 */
	public synchronized void playAudioFile(int type) {
		int resId;
		switch (type) {
		case SIREN_SOUND:
			resId = R.raw.siren;
			break;
		case CAPTURE_SOUND:
			resId = R.raw.paizhao;
			break;
		// Unknown types are ignored, and any sound already playing keeps going.
		default:
			return;
		}
		// The current sound is stopped before the new one is created, so two sounds never overlap.
		stopAudio();
		MediaPlayer player = MediaPlayer.create(mContext, resId);
		// MediaPlayer.create returns null when the resource cannot be prepared. The old sound is
		// already stopped at this point.
		if (player == null) {
			LogUtil.debugLog(TAG, "cannot play sound " + type);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// This locks the same monitor as playAudioFile. The field is cleared only if this
				// player is still the current one, so a finishing old player cannot erase a newer
				// one.
				synchronized (AudioPlayUtil.this) {
					mp.release();
					if (mMediaPlayer == mp) {
						mMediaPlayer = null;
					}
				}
			}
		});
		mMediaPlayer = player;
		player.start();
	}

	/**
	 * Callers must hold the instance lock.
	 */
	private void stopAudio() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
