/*
 * Closes the given activity once five minutes pass without a call to onActivity, using a
 * main-looper Handler that holds at most one pending post of this Runnable. The constructor arms
 * it, onActivity rearms it and shutdown disarms it.
 */
package com.ixnorio.app.qrcodes.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan screen after five minutes with no activity, so the camera is not left on.
 */
public final class InactivityTimer implements Runnable {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Restarts the spell.
	 */
	public void onActivity() {
		// Removing first keeps a single pending post, so each call pushes the deadline out instead
		// of leaving an earlier one to fire.
		handler.removeCallbacks(this);
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		activity.finish();
	}
}
