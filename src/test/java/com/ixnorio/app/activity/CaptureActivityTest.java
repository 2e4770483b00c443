/*
 * Drives CaptureActivity with Robolectric's shadow camera. setUp creates the screen, hands it the
 * preview surface and takes the opened Camera out of the CameraManager singleton by reflection.
 * The tests feed NV21 preview frames through the shadow's preview callback and idle every looper
 * so the decode thread's result reaches the main thread. A frame without a code must start
 * nothing, and a frame with a QR code must open RentDetailActivity carrying the decoded text. A
 * further test checks that the light button switches the flash mode back and forth.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnorio.app.R;
import com.ixnorio.app.qrcodes.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	// ShadowCamera's preview size
	private static final int W = 640, H = 480;
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity activity;
	private Camera camera;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		activity = controller.get();
		SurfaceView surfaceView = activity.findViewById(R.id.preview_view);
		// surfaceCreated is called directly with the preview's holder, standing for the callback a
		// real surface would trigger.
		activity.surfaceCreated(surfaceView.getHolder());
		camera = ReflectionHelpers.getField(CameraManager.getInstance(activity), "camera");
	}

	@After
	public void tearDown() {
		// Each test ends by walking the activity through pause, stop and destroy.
		controller.pause().stop().destroy();
	}

	@Test
	public void frameWithoutCodeAsksForNextWhichOpensRentWithItsCode() throws Exception {
		// An NV21 frame holds W*H luma bytes followed by W*H/2 interleaved chroma bytes,
		// 640*480*3/2 = 460800 in all. Filling it with 0x80 gives flat mid-grey with neutral
		// colour, which holds no code.
		byte[] blank = new byte[W * H * 3 / 2];
		Arrays.fill(blank, (byte) 0x80);
		shadowOf(camera).invokePreviewCallback(blank);
		// a real camera drops a one-shot callback after its frame
		camera.setOneShotPreviewCallback(null);
		decodeAndIdle();
		// When no code is found, the activity starts no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(qrFrame("B1001"));
		decodeAndIdle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RentDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("B1001", started.getStringExtra("scan_code"));
	}

	@Test
	public void lightButtonTogglesTorch() {
		activity.findViewById(R.id.open_light_imageView).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		activity.findViewById(R.id.open_light_imageView).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	/** Lets the decode thread finish, then runs what it posted to the main thread. */
	private void decodeAndIdle() {
		// Idling every known looper, the decode thread's included, lets the frame be processed and
		// its result posted; the final main-looper idle runs that result.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		ShadowLooper.idleMainLooper();
	}

	/** An NV21 frame: the code's grey levels in the Y plane, centred, then a neutral UV plane. */
	private static byte[] qrFrame(String text) throws Exception {
		// The code is rendered as a 200 by 200 matrix in which set bits are dark.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, 0, W * H, (byte) 0xFF);
		Arrays.fill(frame, W * H, frame.length, (byte) 0x80);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (matrix.get(x, y)) {
					// Pixel (x, y) lands at row H/2-100+y and column W/2-100+x, so the square
					// covers rows 140 to 339 and columns 220 to 419 of the 640 by 480 luma plane.
					// Dark modules become 0 on the 0xFF background.
					frame[(H / 2 - 100 + y) * W + W / 2 - 100 + x] = 0;
				}
			}
		}
		return frame;
	}
}
