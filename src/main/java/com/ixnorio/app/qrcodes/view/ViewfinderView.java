/*
 * Draws the scan overlay above the camera preview: a translucent mask outside the CameraManager
 * framing rectangle, a thin white outline on it and blue corner brackets. A CameraManager must be
 * set before anything is drawn, and drawViewfinder only asks for a redraw through invalidate.
 */
package com.ixnorio.app.qrcodes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixnorio.app.R;
import com.ixnorio.app.qrcodes.camera.CameraManager;

/**
 * 盖在预览上的取景框：框外变暗，框边和四角描出扫描区域。
 */
public final class ViewfinderView extends View {
	/**
	 * The alpha byte is 0x60, so the preview shows through the mask dimmed rather than hidden.
	 */
	private static final int MASK_COLOR = 0x60000000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until setCameraManager has been called, onDraw leaves the view empty.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// The four mask rectangles tile everything outside the frame without overlap: full-width
		// bands above and below it, and left and right strips only between frame.top and
		// frame.bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(getResources().getColor(R.color.white));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(frame, paint);

		// 四角
		int len = frame.width() / 8;
		int thick = 8;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.blue));
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);
	}
}
