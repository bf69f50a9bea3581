/*
 * Scans a camera's QR code from the live camera preview. The camera opens only once the preview
 * surface exists, either straight from onResume or later from surfaceCreated. It is closed in
 * onPause. Every preview frame goes to onPreviewFrame, which tries a zxing decode and passes the
 * text to parse. On the first valid code it closes the camera and starts SeriesNumSearchActivity
 * with the serial and verify code, then finishes.
 */
package com.torbebex.tyisa.ys.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描摄像头的二维码：相机预览的每一帧用zxing解码，读到二维码后取出序列号和验证码，
 * 交给SeriesNumSearchActivity添加
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";

	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Tracks whether the preview surface exists. The camera can only show its preview on an
	 * existing surface.
	 */
	private boolean mHasSurface = false;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		setTitle(R.string.scan_title_txt);
		mSurfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the surface survived the pause, the camera opens at once. Otherwise opening waits
		// for surfaceCreated.
		if (mHasSurface) {
			openCamera();
		} else {
			mSurfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before super.onPause. The callback is removed only if the surface
		// never arrived, so a late surfaceCreated cannot open a camera while the screen is paused.
		closeCamera();
		if (!mHasSurface) {
			mSurfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is closed in onPause, not here.
		mHasSurface = false;
	}

	private void openCamera() {
		// Both onResume and surfaceCreated may call this, so a second call does nothing.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Camera.open() returns null on devices without a back-facing camera. Turning that
			// into an IOException sends it down the same failure path.
			if (mCamera == null) {
				throw new IOException("no back camera");
			}
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			debugLog(TAG, "open camera fail :" + e.getMessage());
			closeCamera();
			showToast(R.string.open_camera_fail);
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The frame callback is removed before stop and release, so no frame reaches
			// onPreviewFrame with a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read on every frame. The whole frame is decoded with no crop and no
		// mirroring, using the luminance bytes at the start of the preview buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			// HybridBinarizer turns the luminance into black and white before QRCodeReader looks
			// for a code.
			text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			// 这一帧里没有二维码，等下一帧
			return;
		} catch (ReaderException e) {
			// Checksum or format errors in a partly seen code are also skipped, and the next frame
			// is tried.
			return;
		} finally {
			// reset runs after every attempt, whether it succeeded or failed, so no state carries
			// over between frames.
			mReader.reset();
		}
		String[] serialAndCode = parse(text);
		if (serialAndCode == null) {
			// A readable code that is not a camera code only shows a toast. Scanning continues on
			// the next frame.
			showToast(R.string.scan_probe_qrcode_error);
			return;
		}
		// The camera is closed before the next screen starts, so no further frames arrive.
		closeCamera();
		Intent intent = new Intent(this, SeriesNumSearchActivity.class);
		intent.putExtra(SeriesNumSearchActivity.SERIAL_NO_TAG, serialAndCode[0]);
		intent.putExtra(SeriesNumSearchActivity.VERIFY_CODE_TAG, serialAndCode[1]);
		startActivity(intent);
		finish();
	}

	/**
	 * 二维码的文字一行一项：可有网址行，其后第一行是序列号，第二行是验证码（其后的行不用）。
	 * @return {序列号, 验证码}，不是摄像头的二维码时为null
	 */
	static String[] parse(String text) {
		List<String> items = new ArrayList<String>();
		// Runs of CR and LF count as one separator, so CRLF line ends and blank lines produce no
		// empty items.
		for (String line : text.split("[\r\n]+")) {
			line = line.trim();
			if (line.length() > 0 && !line.contains("://") && !line.toLowerCase().startsWith("www.")) {
				items.add(line);
			}
		}
		// The serial must be letters and digits only. "A-1" is refused, but the verify code may be
		// any non-empty text.
		if (items.size() < 2 || !items.get(0).matches("[A-Za-z0-9]+")) {
			return null;
		}
		return new String[] { items.get(0), items.get(1) };
	}
}
