/*
 * A process-wide singleton that owns the back camera for scanning. openDriver must run with a
 * ready surface before frame requests, the torch or the preview rectangle can work, and
 * closeDriver releases the camera. The on-screen square is computed once, while its mapping into
 * preview pixels is recomputed after each open, so the decoder crops the area the user sees.
 * Camera access is synchronized, and the flash and frame requests do nothing while the camera is
 * closed.
 */
package com.ixnorio.app.qrcodes.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开、预览、闪光灯，以及取景框在屏幕上和在预览帧里的位置。
 */
public final class CameraManager {
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static synchronized CameraManager getInstance(Context context) {
		if (cameraManager == null) {
			// The application context is kept so the singleton does not hold on to an activity.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
		return cameraManager;
	}

	/**
	 * Opens the back camera, shows its preview on the holder's surface and starts the preview.
	 * Does nothing when the camera is already open.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		// Camera.open() opens the first back-facing camera and returns null when the device has
		// none.
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("没有可用的摄像头");
		}
		try {
			theCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = theCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				// Parameters are written back only when continuous focus is supported; otherwise
				// the camera keeps its default focus mode.
				theCamera.setParameters(parameters);
			}
			// This is the camera's current preview size; nothing here changes it.
			Camera.Size size = parameters.getPreviewSize();
			previewSize = new Point(size.width, size.height);
			// Cleared so getFramingRectInPreview recomputes with the new preview size.
			framingRectInPreview = null;
			// 竖屏时传感器的横向画面转 90 度显示
			if (isPortrait()) {
				theCamera.setDisplayOrientation(90);
			}
			theCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// On any failure the partly set-up camera is released and camera stays null, so a
			// later openDriver can try again.
			theCamera.release();
			throw e;
		}
		camera = theCamera;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// Clears any pending one-shot callback so no frame is delivered after release.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private synchronized void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	/**
	 * The next preview frame goes to the callback, once.
	 */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public Point getPreviewSize() {
		return previewSize;
	}

	/**
	 * The viewfinder square in screen pixels: centred, 5/8 of the shorter side.
	 */
	public synchronized Rect getFramingRect() {
		// Computed on the first call and cached; later changes to the screen size do not update
		// it.
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// E.g. a 1080 by 1920 screen gives side 675, left 202 and top 622.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The same square in preview-frame pixels, which the decoder crops. In portrait the frame's
	 * x runs along the screen's y.
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && previewSize != null) {
			Rect rect = getFramingRect();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int sw = metrics.widthPixels;
			int sh = metrics.heightPixels;
			int pw = previewSize.x;
			int ph = previewSize.y;
			if (isPortrait()) {
				// Portrait swaps axes: top and bottom scale by preview width over screen height,
				// left and right by preview height over screen width. E.g. a 1920 by 1080 preview
				// on that 1080 by 1920 screen maps the square 202,622 to 877,1297 onto 622,202 to
				// 1297,877.
				framingRectInPreview = new Rect(rect.top * pw / sh, rect.left * ph / sw,
						rect.bottom * pw / sh, rect.right * ph / sw);
			} else {
				framingRectInPreview = new Rect(rect.left * pw / sw, rect.top * ph / sh,
						rect.right * pw / sw, rect.bottom * ph / sh);
			}
		}
		return framingRectInPreview;
	}

	private boolean isPortrait() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Orientation is judged from screen size alone, and a square screen counts as landscape.
		return metrics.heightPixels > metrics.widthPixels;
	}
}
