/*
 * Handles DECODE messages on the decode thread with a single MultiFormatReader set up from the
 * hints. For each frame it sends DECODE_FAILED, or DECODE_SUCCEEDED with the result and a
 * thumbnail, to the result handler.
 */
package com.ixnorio.app.qrcodes.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decode thread: reads a code from a cropped preview frame and tells the main handler whether
 * it found one.
 */
final class DecodeHandler extends Handler {
	/**
	 * Message codes shared with CaptureActivityHandler: DECODE comes to this thread, and the other
	 * two go back.
	 */
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;

	private final Handler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeHandler(Looper looper, Handler resultHandler, Map<DecodeHintType, Object> hints) {
		super(looper);
		this.resultHandler = resultHandler;
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != DECODE) {
			return;
		}
		PlanarYUVLuminanceSource source = (PlanarYUVLuminanceSource) message.obj;
		Result result = null;
		try {
			// decodeWithState reuses the hints set once in the constructor instead of applying
			// them for every frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有二维码
		} finally {
			// Resetting in finally clears the reader's state after every frame, found or not, so
			// the next decode starts fresh.
			reader.reset();
		}
		if (result == null) {
			resultHandler.sendEmptyMessage(DECODE_FAILED);
			return;
		}
		// 扫到的画面（缩小的灰度图）随结果一起交给界面
		Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// The array holds the Result first and the Bitmap second, the order CaptureActivityHandler
		// unpacks.
		resultHandler.obtainMessage(DECODE_SUCCEEDED,
				new Object[]{result, barcode}).sendToTarget();
	}
}
