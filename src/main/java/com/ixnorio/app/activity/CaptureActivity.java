/*
 * Runs the camera scan screen: it keeps the display on, opens the camera once a preview surface
 * exists, and hands each decoded result to a detail screen. The hasSurface flag ties the activity
 * lifecycle to the surface callbacks, because the camera can only be opened after the surface is
 * created. onResume opens it at once if the surface already exists, otherwise it waits for
 * surfaceCreated. onPause undoes all of this by stopping the decode handler, closing the driver
 * and torch and resetting the torch icon. handleDecode is the exit point: it records activity on
 * the inactivity timer, vibrates and opens RentDetailActivity with the scanned text.
 */
package com.ixnorio.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.qrcodes.camera.CameraManager;
import com.ixnorio.app.qrcodes.decoding.CaptureActivityHandler;
import com.ixnorio.app.qrcodes.decoding.InactivityTimer;
import com.ixnorio.app.qrcodes.view.ViewfinderView;
import com.ixnorio.app.util.ToastUtils;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * The barcode reader activity itself.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener {
	private InactivityTimer inactivityTimer;
	private CaptureActivityHandler decodeHandler;
	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private TextView           titleTextView;
	private ImageView lightImageView;
	/**
	 * Mirrors the torch state for the toggle button; reset to false in onPause because the light
	 * is closed there.
	 */
	private boolean            lightOn     = false;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle icicle) {

		// The window flag is added before super.onCreate and setContentView.
		keepScreenOn();
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		initView();
	}

	private void openRentDetail(String scanCode){
		Intent intent = new Intent(this,RentDetailActivity.class);
		intent.putExtra("scan_code", scanCode);
		startActivity(intent);

	}

	private void keepScreenOn() {

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initView() {
		// Starts false; only surfaceCreated sets it true and surfaceDestroyed clears it.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
		cameraManager = CameraManager.getInstance(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		findViewById(R.id.back_imageView).setOnClickListener(this);
		titleTextView= (TextView) findViewById(R.id.title_textView);
		titleTextView.setText("扫描二维码");
		lightImageView = (ImageView) findViewById(R.id.open_light_imageView);
		lightImageView.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface survives a pause/resume cycle, so the camera is reopened directly; on the
		// first resume it is opened later from surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both are cleared after initCamera may already have run, so the decode handler is created
		// with whatever values they held before this resume, which are null after the first.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and nulling the handler here makes initCamera build a new one on the next
		// resume.
		if (decodeHandler != null) {
			decodeHandler.quit();
			decodeHandler = null;
		}
		cameraManager.closeDriver();
		cameraManager.closeLight();
		lightOn = false;
		lightImageView.setBackgroundResource(R.mipmap.open_light);
		// Without a surface the callback registered in onResume is removed so a late
		// surfaceCreated cannot open the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		cameraManager.closeLight();
		
		inactivityTimer = null;
		if(progressDialog!=null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			progressDialog=null;
		}

		super.onDestroy();
	}


	/**
	 * Opens the camera driver on the given surface and creates the decode handler only if none
	 * exists; any failure from either step becomes a toast instead of a crash.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		try {
			cameraManager.openDriver(surfaceHolder);

			if (decodeHandler == null) {
				decodeHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
			}
		} catch (Exception e) {
			onCameraError();
		}
	}

	private void onCameraError() {
		ToastUtils.showToast(this, "无法打开相机");
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null until initCamera has succeeded and again after onPause.
	 */
	public Handler getHandler() {
		return decodeHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Only the decoded text is used; the bitmap is ignored. Each decode starts a new
	 * RentDetailActivity without finishing this screen.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		if (inactivityTimer != null) {
			inactivityTimer.onActivity();
		}
		vibrate();
		openRentDetail(rawResult.getText());
	}

	private void vibrate() {
		Vibrator vibrator =(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		// Vibrates for 100 milliseconds.
		vibrator.vibrate(100);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard means repeated creation callbacks open the camera only once per surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_imageView:
				finish();
				break;
			case R.id.open_light_imageView:
				// Each tap flips the torch and swaps the icon: off shows the shut_light image
				// after opening, on shows open_light after closing.
				if(!lightOn){
					cameraManager.openLight();
					lightOn = true;
					lightImageView.setBackgroundResource(R.mipmap.shut_light);
				}else{
					cameraManager.closeLight();
					lightOn = false;
					lightImageView.setBackgroundResource(R.mipmap.open_light);
				}
		}
	}
}
