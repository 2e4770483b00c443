/*
 * Keeps one frame in flight: a new preview frame is requested only after a failed decode, so a
 * success or a dropped frame ends the loop. The constructor starts the decode thread and asks for
 * the first frame, and quit stops both.
 */
package com.ixnorio.app.qrcodes.decoding;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.ixnorio.app.activity.CaptureActivity;
import com.ixnorio.app.qrcodes.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the main thread: asks the camera for one preview frame at a time, has the
 * decode thread read it, and hands a found code to the activity. A frame without a code is
 * followed by a request for the next one.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private boolean running = true;

	/**
	 * A null or empty decodeFormats means QR codes only.
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		// Bound to the main looper, so decode results are handled on the UI thread whichever
		// thread builds this handler.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Vector formats = decodeFormats;
		if (formats == null || formats.isEmpty()) {
			formats = new Vector();
			formats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// A null characterSet leaves the hint out entirely.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// getLooper waits until the new thread's looper is ready, so the decode handler can be
		// built right after start.
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);
		cameraManager = CameraManager.getInstance(activity.getApplication());
		// Starts the loop with the first frame request; all later requests come from
		// DECODE_FAILED.
		cameraManager.requestPreviewFrame(this);
		activity.drawViewfinder();
	}

	/**
	 * Camera thread (the main one): the frame, cropped to the viewfinder, goes to the decode
	 * thread.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point size = cameraManager.getPreviewSize();
		Rect rect = cameraManager.getFramingRectInPreview();
		// Frames that arrive after quit, before the camera is open or before the preview rectangle
		// exists are dropped, and since no new frame is requested the loop ends there.
		if (!running || data == null || size == null || rect == null) {
			return;
		}
		// The source covers only the viewfinder area of the full preview buffer; the final false
		// means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y,
				rect.left, rect.top, rect.width(), rect.height(), false);
		decodeHandler.obtainMessage(DecodeHandler.DECODE, source).sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
			case DecodeHandler.DECODE_SUCCEEDED:
				Object[] found = (Object[]) message.obj;
				// No new frame is requested after a success, so scanning stays paused from here.
				activity.handleDecode((Result) found[0], (Bitmap) found[1]);
				break;
			case DecodeHandler.DECODE_FAILED:
				cameraManager.requestPreviewFrame(this);
				break;
		}
	}

	public void quit() {
		// running is cleared first so any message already queued is ignored even if its removal
		// comes too late.
		running = false;
		cameraManager.requestPreviewFrame(null);
		// Quitting the looper discards DECODE messages not yet handled, so a queued frame may
		// never be decoded.
		decodeThread.quit();
		removeMessages(DecodeHandler.DECODE_SUCCEEDED);
		removeMessages(DecodeHandler.DECODE_FAILED);
	}
}
