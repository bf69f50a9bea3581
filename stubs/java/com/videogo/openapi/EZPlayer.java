// Stand-in for the camera-cloud SDK's (com.videogo.openapi) EZPlayer. No stream is decoded or rendered: the
// player keeps its state (the surface it plays into, live view or the recording it plays back), plays only a
// camera of the account that is online, and a capture hands back a plain bitmap in the camera's colour.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.videogo.remoteplayback.RemoteFileInfo;

public class EZPlayer {

	private final EZOpenSDK mSdk;
	private final String mDeviceSerial;
	private final int mChannelNo;
	private SurfaceHolder mSurfaceHolder;
	private boolean mRealPlaying;
	private RemoteFileInfo mPlaybackFile;

	EZPlayer(EZOpenSDK sdk, String deviceSerial, int channelNo) {
		mSdk = sdk;
		mDeviceSerial = deviceSerial;
		mChannelNo = channelNo;
	}

	public void setSurfaceHold(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
	}

	private boolean canPlay() {
		return mSurfaceHolder != null && CameraCloud.isOnline(mSdk.getAccessToken(), mDeviceSerial);
	}

	public boolean startRealPlay() {
		mPlaybackFile = null;
		mRealPlaying = canPlay();
		return mRealPlaying;
	}

	public void stopRealPlay() {
		mRealPlaying = false;
	}

	public boolean startPlayback(RemoteFileInfo file) {
		mRealPlaying = false;
		mPlaybackFile = canPlay() ? file : null;
		return mPlaybackFile != null;
	}

	public void stopPlayback() {
		mPlaybackFile = null;
	}

	/** The picture on screen, or null when nothing plays. */
	public Bitmap capturePicture() {
		if (!mRealPlaying && mPlaybackFile == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | ((mDeviceSerial + "_" + mChannelNo).hashCode() & 0x7F7F7F));
		return bitmap;
	}

	public void release() {
		mRealPlaying = false;
		mPlaybackFile = null;
		mSurfaceHolder = null;
	}
}
