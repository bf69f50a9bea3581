/*
 * Drives the camera-adding screens against the stubbed camera cloud and app server, then checks
 * both the app's local state and what the server stores. setUp clears the shared test state,
 * resets the stubbed CameraCloud and sets the owner as the user. The service test reads the
 * server's copy of the open flag through serverOpenState, which logs in again. The serial-number
 * test first aligns the cloud token with CameraTest.useServerToken. The QR test feeds synthetic
 * NV21 frames, built by frame, to the capture screen's camera.
 */
package com.torbebex.tyisa;

import static com.torbebex.tyisa.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.model.LoginModel;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.ys.camera.CaptureActivity;
import com.torbebex.tyisa.ys.camera.OpenYSServiceActivity;
import com.torbebex.tyisa.ys.camera.SeriesNumSearchActivity;
import com.videogo.openapi.CameraCloud;
import com.videogo.openapi.EZOpenSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding cameras: open the camera service, add a camera by serial number or by its QR code. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	/**
	 * Serial that every test here adds; the QR payload carries it as its second line so the scan
	 * test can compare the extra against it.
	 */
	static final String CAMERA = "C30000001";

	@Before
	public void setUp() throws Exception {
		// The user id is written after both resets, so the screens opened below read the owner's
		// number, as the phone field assertion checks.
		reset();
		CameraCloud.reset();
		SharedPreferencesUtil.setUserId(OWNER);
	}

	@Test
	public void wrongSmsCodeFailsThenTheSentOneOpensTheServiceAndTheServerKeepsIt() throws Exception {
		OpenYSServiceActivity a = start(OpenYSServiceActivity.class);
		assertEquals(OWNER, ((EditText) a.findViewById(R.id.register_phone)).getText().toString());
		// 000000 is typed before any code was requested, so the register tap must fail and leave
		// both the local flag and the server's flag off.
		type(a, R.id.register_verify_code, "000000");
		tap(a, R.id.register_btn);
		awaitToast(R.string.IDS_common_fail);
		assertFalse(SharedPreferencesUtil.getYSServiceOpenState());
		assertEquals("0", serverOpenState());

		// Requesting a code makes the stub record one for the owner's number; the test waits for
		// it because the request completes asynchronously, then types it back.
		tap(a, R.id.get_verify_code_btn);
		await(() -> CameraCloud.smsCode(OWNER) != null);
		type(a, R.id.register_verify_code, CameraCloud.smsCode(OWNER));
		tap(a, R.id.register_btn);
		// A successful open closes the screen, so isFinishing marks the point where both flags can
		// be checked.
		await(a::isFinishing);
		assertTrue(SharedPreferencesUtil.getYSServiceOpenState());
		assertEquals("1", serverOpenState());
	}

	/** The camera-service state the server hands the owner at login. */
	private static String serverOpenState() throws Exception {
		// A one-element array lets the callback hand the reply out of the lambda, which can only
		// capture effectively final locals; await polls until it has arrived.
		JSONObject[] answer = new JSONObject[1];
		new LoginModel(OWNER, "e10adc3949ba59abbe56e057f20f883e").sendData(obj -> answer[0] = obj);
		await(() -> answer[0] != null);
		// msg holds a JSON document as text, so it is parsed a second time before reading the
		// flag, which the test expects as "0" or "1".
		return new JSONObject(answer[0].get("msg").toString()).getString("openYSServiceStat");
	}

	@Test
	public void serialNumberAddsTheCameraOnceAndAnEmptyOneIsRefused() throws Exception {
		// Gives the camera cloud the token the server issues for the owner, as the app does when
		// it reads its token.
		CameraTest.useServerToken();
		SeriesNumSearchActivity a = start(SeriesNumSearchActivity.class);
		// With the serial field still empty, the search tap must only toast and start nothing.
		tap(a, R.id.searchBtn);
		awaitToast(R.string.serial_number_is_null);
		type(a, R.id.seriesNumberEt, CAMERA);
		type(a, R.id.edtPassword, "ABCDEF");
		tap(a, R.id.searchBtn);
		// Success ends on the main screen; the server then holds the camera with type "2" and the
		// typed verify code, the app's cache knows it, and the cloud reports it online as 1.
		awaitStarted(MainActivity.class);
		assertEquals("2", server("deviceField", CAMERA, "deviceType"));
		assertEquals("ABCDEF", server("deviceField", CAMERA, "cameraYZCode"));
		assertTrue(LApplication.isCameraExist(CAMERA));
		assertEquals(1, EZOpenSDK.getInstance().getCameraInfo(CAMERA).getOnlineStatus());

		// A second add of the same serial on a fresh screen is refused; the test only checks that
		// the toast carries the cloud's error code 120020 in parentheses.
		SeriesNumSearchActivity again = start(SeriesNumSearchActivity.class);
		type(again, R.id.seriesNumberEt, CAMERA);
		type(again, R.id.edtPassword, "ABCDEF");
		tap(again, R.id.searchBtn);
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(120020)"));
	}

	@Test
	public void previewFrameWithTheCameraQrCodeHandsItsSerialAndCodeToTheAdd() throws Exception {
		CaptureActivity a = start(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) a.findViewById(R.id.preview_view);
		// The callbacks are copied first so surfaceCreated can change the holder's callback list
		// without disturbing this loop; the activity's camera is read only after this.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera field is private, so reflection fetches it; the preview size is set to
		// 320x240 to match the frames handed to it below.
		Field f = CaptureActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(a);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);

		// An all-white frame holds no code, so the screen must stay open.
		shadowOf(camera).invokePreviewCallback(frame(null, 320, 240));
		assertFalse(a.isFinishing());
		// The payload has four newline-separated lines; the test expects the second to become the
		// serial extra and the third the verify code. A 200x200 matrix leaves 60 px left and right
		// and 20 px above and below in the 320x240 frame.
		BitMatrix qr = new QRCodeWriter().encode("www.example.com\n" + CAMERA + "\nABCDEF\nCS-C6", BarcodeFormat.QR_CODE, 200, 200);
		shadowOf(camera).invokePreviewCallback(frame(qr, 320, 240));
		Intent add = awaitStarted(SeriesNumSearchActivity.class);
		assertEquals(CAMERA, add.getStringExtra(SeriesNumSearchActivity.SERIAL_NO_TAG));
		assertEquals("ABCDEF", add.getStringExtra(SeriesNumSearchActivity.VERIFY_CODE_TAG));
		assertTrue(a.isFinishing());
	}

	/** An NV21 preview frame: white, with the QR code (if any) in its middle. */
	private static byte[] frame(BitMatrix qr, int width, int height) {
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
		// so 320x240 needs 76800 + 38400 = 115200 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// Only bytes from width*height on are chroma; 128 there is neutral, so the white luma set
		// above stays a colourless white.
		Arrays.fill(data, width * height, data.length, (byte) 128);
		if (qr != null) {
			// For a 200x200 code in a 320x240 frame, left = 60 and top = 20, which centres it; the
			// code must not be larger than the frame.
			int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						// Set modules become black luma pixels; the chroma plane is left neutral.
						data[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return data;
	}
}
