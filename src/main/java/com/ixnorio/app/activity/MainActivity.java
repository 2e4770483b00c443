/*
 * Main map screen of a bicycle rental app: it shows the user's position, loads nearby stations
 * from the server as map markers, and sets the rent button, payment prompt, update dialog and ad
 * dialog from server replies. Every network request passes this activity as its callback, and
 * onResponse routes each successful reply by comparing its URL. Shared state lives in fields:
 * orderId and orderStatus decide what the rent button does, stations mirrors the markers by index,
 * and one ConfirmDialog serves as both the unpaid-order prompt and the logout confirmation.
 * onCreate must build the views before starting requests whose replies touch them, and the map
 * lifecycle calls are passed on to the MapView.
 */
package com.ixnorio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatus.Builder;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.ixnorio.app.R;
import com.ixnorio.app.adapter.RecommendStationAdapter;
import com.ixnorio.app.base.AppConstants;
import com.ixnorio.app.base.BaseApplication;
import com.ixnorio.app.callback.ActionCallback;
import com.ixnorio.app.callback.ResultCallback;
import com.ixnorio.app.callback.StringCallback;
import com.ixnorio.app.dialog.AdDialog;
import com.ixnorio.app.dialog.ConfirmDialog;
import com.ixnorio.app.dialog.HelpDialog;
import com.ixnorio.app.dialog.UpdateDialog;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mode.StationMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.PrefsUtils;
import com.ixnorio.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnMapClickListener,
		OnMapStatusChangeListener, OnMarkerClickListener, StringCallback, ActionCallback, ResultCallback {

	ImageView backImageView;
	private TextView titleView;
	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	private MyLocationListener locationListener;
	MapStatusUpdate centerStatusUpdate;
	private DrawerLayout drawerLayout;
	private ImageView questionImageView;
	private ImageView siteImageView;
	private ListView recommendListView;
	private ImageView locationImageView;
	private ImageView newImageView;
	private ConfirmDialog payDialog;
	LinearLayout scanRentLayout;
	/**
	 * Station whose info window is on screen. Marker taps, station-list loading and onResult all
	 * reassign it, and the station-detail reply writes fresh counts into it.
	 */
	StationMode currentStation;
	private RecommendStationAdapter recommendAdapter;
	private UpdateDialog updateDialog;
	private HelpDialog questionDialog;
	/**
	 * The station-detail reply redraws the info window at this marker's position.
	 */
	private Marker selectedMarker;
	boolean firstLocate = true;

	/**
	 * Kept in marker order: the station at index i is the one whose marker got zIndex i, which is
	 * how onMarkerClick finds it.
	 */
	ArrayList<StationMode> stations = new ArrayList<StationMode>();
	/**
	 * One bitmap shared by every station marker; it is recycled only in onDestroy.
	 */
	BitmapDescriptor stationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.station_icon);
	private InfoWindow infoWindow;
	private ImageView rentImageView;
	private TextView rentTextView;
	/**
	 * -1 puts the rent button in scan mode; 0 and 100 open the rent detail screen; 200 brings up
	 * the payment prompt.
	 */
	private int orderStatus = -1;
	private String intentFlag;
	private String orderId;
	private PopupWindow sitePopupWindow;
	/**
	 * Set after the first focus gain so the location icon is moved once and not again on each
	 * later focus change.
	 */
	private boolean layoutAdjusted = false;
	private RelativeLayout topBarLayout;
	private Point lastPoint;
	LatLng centerLatLng;
	/**
	 * Center at which stations were last loaded. A latitude of 0 serves as the "never loaded"
	 * marker in onMapStatusChangeFinish.
	 */
	private double lastLongitude = 0;
	private double lastLatitude = 0;
	/**
	 * The adapter receives this same list object, so replies clear and refill it in place rather
	 * than replacing it.
	 */
	private ArrayList<StationMode> recommendStations = new ArrayList<StationMode>();
	private AdDialog adDialog;

	// 两次点击准备退出操作
	private long lastBackPressTime;

	/**
	 * Order matters: checkUpdate creates updateDialog before the ad response can arrive, so the
	 * ad handler can see whether the update dialog is up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		intentFlag = getIntent().getStringExtra("intent_flag");
		orderId = getIntent().getStringExtra("order_id");
		// Any target screen is started before the views exist, so it opens on top of this
		// activity.
		openIntentTarget();
		initViews();
		// Must follow initViews: the unfinished-order reply writes to rentImageView and may show
		// payDialog, both created there.
		loadUnfinishedOrder();
		checkUpdate();
		loadAd();
		
		CommonUtils.registerClient(this);
	}

	@Override
	protected void onDestroy() {
		// The location client is shared through the application, so this activity stops it and
		// removes only its own listener before the map goes away.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		infoWindow = null;
		// Recycled after the map is destroyed so that no marker still draws it.
		stationIcon.recycle();
		super.onDestroy();
	}

	/**
	 * 点击两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown; exitApp chooses between a toast and ending the
		// process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Tapping empty map closes the station info window opened by a marker tap.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// 隐藏所有InfoWindow
		baiduMap.hideInfoWindow();
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// The screen point of the map target is converted back to coordinates, so centerLatLng
		// follows wherever the user dragged the map.
		lastPoint = mapStatus.targetScreen;
		centerLatLng = baiduMap.getProjection().fromScreenLocation(lastPoint);
		// Stations reload only on the first settle (lastLatitude is still 0) or when the center
		// moved more than 100 by CommonUtils.distance. The distance is measured from where
		// stations were last loaded, so small pans add up.
		if (centerLatLng.longitude != lastLongitude || centerLatLng.latitude != lastLatitude) {
			if (lastLatitude == 0
					|| CommonUtils.distance(lastLatitude, lastLongitude, centerLatLng.latitude, centerLatLng.longitude) > 100.0) {
				loadStations(centerLatLng.latitude, centerLatLng.longitude);
				lastLongitude = centerLatLng.longitude;
				lastLatitude = centerLatLng.latitude;
			}
		}

		// The location icon replays the shake each time the map settles, even when no reload
		// happens.
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_y);
		shake.reset();
		shake.setFillAfter(true);
		locationImageView.startAnimation(shake);

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Relies on the zIndex set when markers were built: a marker with zIndex 3 maps to
		// stations.get(3).
		selectedMarker = marker;
		int zindex = marker.getZIndex();
		currentStation = stations.get(zindex);
		// The window first shows the counts already held for the station; the detail request then
		// refreshes them.
		showStationInfoWindow(currentStation, selectedMarker.getPosition());
		loadStationDetail(currentStation.getId());
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a from_activity extra the intent changes nothing. With one, orderId is
		// overwritten even when the new value is null.
		if (intent.getStringExtra("from_activity") != null) {
			orderId = intent.getStringExtra("order_id");
			if (intent.getStringExtra("from_activity").equals("RentDetailActivity")) {
				// Coming back from rent details with no order id resets the button to scan mode,
				// and reloads the unfinished order only when the unfinish extra is true.
				if (TextUtils.isEmpty(orderId)) {
					rentImageView.setBackgroundResource(R.mipmap.scan_code);
					rentTextView.setText("扫码租车");
					orderStatus = -1;
					if (intent.getBooleanExtra("unfinish", false)) {
						loadUnfinishedOrder();
					}
				} else {
					rentImageView.setBackgroundResource(R.mipmap.rent_detail);
					rentTextView.setText("租车详情");
					orderStatus = 0;
				}
			} else if (intent.getStringExtra("from_activity").equals("OrderDetailActivity")) {
				rentImageView.setBackgroundResource(R.mipmap.scan_code);
				rentTextView.setText("扫码租车");
				// isPay defaults to true, so a missing extra counts as paid and resets to scan
				// mode.
				if (intent.getBooleanExtra("isPay", true)) {
					orderStatus = -1;
				} else {
					orderStatus = 200;
					if (payDialog != null && !payDialog.isShowing()) {
						payDialog.getMessageTextView().setText("您有一份订单未支付");
						payDialog.getIconImageView().setBackgroundResource(R.mipmap.bicycle_icon_bg);
						payDialog.getConfirmButton().setText("立即支付");
						// The payment prompt waits if the update or ad dialog is already on
						// screen, so two dialogs are not stacked.
						if ((updateDialog == null || !updateDialog.isShowing())
								&& (adDialog == null || !adDialog.isShowing())) {
							payDialog.show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * 首次获得焦点后调整定位图标的位置
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !layoutAdjusted) {
			// New LayoutParams have no alignment rules, so from now on the icon is placed only by
			// these margins.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Example: left 100, top 500, icon height 40, top bar height 96 gives leftMargin 102
			// and topMargin 500 - 20 + 10 + 48 = 538.
			params.leftMargin = locationImageView.getLeft() + 2;
			params.topMargin = locationImageView.getTop() - locationImageView.getHeight() / 2 + 10
					+ topBarLayout.getHeight() / 2;
			locationImageView.setLayoutParams(params);
			layoutAdjusted = true;
		}
	}

	private void openIntentTarget() {
		// Only these three flag values start a screen; any other value or null starts nothing.
		if (intentFlag != null && intentFlag.equals("RentDetailActivity")) {
			Intent intent = new Intent(this, RentDetailActivity.class);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		} else if (intentFlag != null && intentFlag.equals("OrderDetailActivity")) {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("from_activity", "MainActivity");
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		} else if (intentFlag != null && intentFlag.equals("MyBondActivity")) {
			Intent intent = new Intent(this, MyBondActivity.class);
			intent.putExtra("from_activity", "MainActivity");
			startActivity(intent);
		}
	}

	/**
	 * 版本与配置不一致时弹出更新提示
	 */
	private void checkUpdate() {
		// Shown only when a configured version exists and differs from AppConstants.appVersion.
		// A forced update cannot be cancelled.
		if (AppConfig.getInstance().getVersionName() != null
				&& !AppConfig.getInstance().getVersionName().equals(AppConstants.appVersion)) {
			updateDialog = UpdateDialog.create(this);
			boolean force = AppConfig.getInstance().isForciblyUpdate();
			updateDialog.setContent(AppConfig.getInstance().getUpdateDesc(), force);
			if (force) {
				updateDialog.setCancelable(false);
			}
			updateDialog.show();
			updateDialog.setCallback(this);
			// The update dialog takes precedence over an ad or payment prompt already on screen.
			if (adDialog != null && adDialog.isShowing()) {
				adDialog.dismiss();
			}
			if (payDialog != null && payDialog.isShowing()) {
				payDialog.dismiss();
			}
		}
	}

	/**
	 * 加载有效广告
	 */
	private void loadAd() {
		// With no connection the ad is skipped silently, unlike loadStations, which shows a toast.
		if (NetworkUtil.isConnected(getBaseContext())) {
			NetworkManager.getInstance().request(Request.Method.GET,
					CommonUtils.buildApiUrl("/service/getEnableAd", null), null, this);
		}
	}

	public void initViews() {
		topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout_view);
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(getString(R.string.app_name));
		backImageView = (ImageView) findViewById(R.id.back_imageView);
		backImageView.setOnClickListener(this);
		backImageView.setBackgroundResource(R.mipmap.top_user_bg);

		findViewById(R.id.news_imageView).setOnClickListener(this);

		findViewById(R.id.request_location_imageView).setOnClickListener(this);

		questionImageView = (ImageView) findViewById(R.id.question_imageView);
		if (TextUtils.isEmpty(AppConfig.getInstance().getIndexProblemUrl())) {
			questionImageView.setVisibility(View.GONE);
		} else {
			questionImageView.setVisibility(View.VISIBLE);
		}
		questionImageView.setOnClickListener(this);

		locationImageView = (ImageView) findViewById(R.id.location_imageView);

		mapView = (MapView) findViewById(R.id.baiDu_mapView);
		baiduMap = mapView.getMap();
		// Zoom is limited to levels 13 through 23.
		baiduMap.setMaxAndMinZoomLevel(23, 13);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				false, BitmapDescriptorFactory.fromResource(R.mipmap.baidu_map_icon), 0xAAFFD3D3, 0xAAFFFFFF));
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);

		// After the first removal the later children shift down one place, so the second call
		// removes the view that was at index 3 before these calls.
		mapView.removeViewAt(1);
		mapView.removeViewAt(2);

		// 隐藏缩放控件
		mapView.showZoomControls(false);

		// The client belongs to the application. This activity registers its listener and starts
		// the client here, and onDestroy undoes both.
		locationClient = BaseApplication.getInstance().locationClient;
		locationListener = new MyLocationListener(this);
		locationClient.registerLocationListener(locationListener);
		locationClient.start();

		scanRentLayout = (LinearLayout) findViewById(R.id.scan_rent_layout);
		scanRentLayout.setOnClickListener(this);
		// Alpha 200 of 255 makes the rent button background partly see-through.
		scanRentLayout.getBackground().setAlpha(200);
		rentImageView = (ImageView) findViewById(R.id.rent_imageView);
		rentTextView = (TextView) findViewById(R.id.rent_textView);

		// This one dialog is also reused for the logout confirmation; onAction tells the two apart
		// by the message text.
		payDialog = ConfirmDialog.createDialog(this).setMessageText("您有一份订单未支付").setCallback(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// The drawer stays locked closed until a logged-in user opens it from the user icon, and
		// logoff locks it again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		locationImageView = (ImageView) findViewById(R.id.location_imageView);

		newImageView = (ImageView) findViewById(R.id.new_imageView);
		newImageView.setOnClickListener(this);
		siteImageView = (ImageView) findViewById(R.id.site_imageView);
		siteImageView.setOnClickListener(this);

		// The recommendations button is shown only while a user token exists.
		if (BaseApplication.getInstance().getUserToken() != null) {
			siteImageView.setVisibility(View.VISIBLE);
		} else {
			siteImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * User position used as the search center for recommended stations. No method of this class
	 * assigns it.
	 */
	LatLng userLatLng;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_location_imageView:
			// Animates to centerStatusUpdate; no method of this class assigns that field.
			baiduMap.animateMapStatus(centerStatusUpdate);
			break;
		case R.id.question_imageView:
			// Created once and reused; the help URL is set again before each showing.
			if (questionDialog == null) {
				questionDialog = new HelpDialog(this);
			}
			questionDialog.setUrl(AppConfig.getInstance().getIndexProblemUrl());
			questionDialog.show();
			break;
		case R.id.scan_rent_layout:
			// The network check comes first, so an offline user gets a no-connection toast rather
			// than the login screen.
			if (!NetworkUtil.isConnected(getBaseContext())) {
				ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
				return;
			}
			if (BaseApplication.getInstance().getUserToken() == null) {
				ToastUtils.showToast(this, "请先登录账户");
				Intent loginIntent = new Intent(this, LoginActivity.class);
				// Request code 100 is what onActivityResult checks before refreshing the order and
				// recommendations after login.
				startActivityForResult(loginIntent, 100);
				return;
			}
			// Only 0, 100 and 200 get special handling; -1 and any status not listed open the code
			// scanner.
			switch (orderStatus) {
			case 0:
			case 100:
				// 租车详情
				Intent intent = new Intent(this, RentDetailActivity.class);
				intent.putExtra("order_id", orderId);
				startActivity(intent);
				break;
			case 200:
				// 立即支付,弹出dialog
				if (payDialog != null && !payDialog.isShowing()) {
					payDialog.getMessageTextView().setText("您有一份订单未支付");
					payDialog.getIconImageView().setBackgroundResource(R.mipmap.bicycle_icon_bg);
					payDialog.getConfirmButton().setText("立即支付");
					payDialog.show();
				}
				break;
			case -1:
			default:
				// 扫码租车, 打开
				startActivity(new Intent(this, CaptureActivity.class));
				break;
			}
			break;
		case R.id.back_imageView:
			if (BaseApplication.getInstance().getUserToken() == null) {
				ToastUtils.showToast(this, "请先登录账户");
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 100);
				return;
			}
			drawerLayout.openDrawer(Gravity.LEFT);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			break;
		case R.id.new_imageView:
			// Only an ad that has already been loaded can be reopened from this icon; before the
			// ad reply, adDialog is null and the tap does nothing.
			if (adDialog != null && !adDialog.isShowing()) {
				adDialog.show();
			}
			break;
		case R.id.site_imageView:
			// The popup is built on first use and then toggled open or closed on each tap.
			if (sitePopupWindow == null) {
				initSitePopup();
			}
			if (sitePopupWindow.isShowing()) {
				sitePopupWindow.dismiss();
			} else {
				// 在topBarLayout下方显示
				sitePopupWindow.showAsDropDown(topBarLayout);
			}
			break;
		default:
			break;
		}
	}

	private void initSitePopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_view_layout, null);
		sitePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable set, so a tap outside closes the popup.
		sitePopupWindow.setOutsideTouchable(true);
		sitePopupWindow.setFocusable(true);
		sitePopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		recommendListView = (ListView) view.findViewById(R.id.recommend_listView);
		recommendListView.setDivider(null);
		// The adapter gets this activity as a callback; onResult below takes a station id.
		recommendAdapter = new RecommendStationAdapter(this, recommendStations, this);
		recommendListView.setAdapter(recommendAdapter);
		// Chosen here when the popup is built, and again on each recommendations reply: a closed
		// popup's list hears no adapter notice, so the empty view alone would not follow it.
		recommendListView.setEmptyView(view.findViewById(R.id.no_data_view));
		if (recommendStations.size() == 0) {
			recommendListView.setVisibility(View.GONE);
			view.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
		} else {
			recommendListView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.no_data_view).setVisibility(View.GONE);
		}
	}

	/**
	 * 加载站点
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void loadStations(double latitude, double longitude) {
		if (NetworkUtil.isConnected(getBaseContext())) {
			// Coordinates go in as query parameters; the reply comes back to onResponse and ends
			// in its final station-list branch.
			HashMap params = CommonUtils.newParams();
			params.put("latitude", String.valueOf(latitude));
			params.put("longitude", String.valueOf(longitude));
			NetworkManager.getInstance().request(Request.Method.GET,
					CommonUtils.buildServerUrl("/service/bicycle/stations", params), null, this);
		} else {
			// Unlike loadAd and loadStationDetail, this load tells the user when there is no
			// connection.
			ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.no_internet));
		}
	}

	private void showStationInfoWindow(StationMode station, LatLng ll) {
		// 创建InfoWindow展示的view
		View infoView = LayoutInflater.from(this).inflate(R.layout.baidu_infowindow_view, null);
		TextView nameTextView = (TextView) infoView.findViewById(R.id.name_textView);
		nameTextView.setText(station.getName());
		((TextView) infoView.findViewById(R.id.enable_rent_textView)).setText("可租：" + station.getEnHireNum());
		((TextView) infoView.findViewById(R.id.enable_return_textView)).setText("可还：" + station.getDisHireNum());
		// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
		int offset = (int) (-25 * getResources().getDisplayMetrics().density);
		infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), ll, offset, new RoutePlanLauncher(this, ll));
		// 显示InfoWindow
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * 加载站点详情
	 * 
	 * @param stationId
	 */
	private void loadStationDetail(String stationId) {
		// Skipped silently when offline, so the window keeps the counts from the station list.
		if (NetworkUtil.isConnected(getBaseContext())) {
			NetworkManager.getInstance().request(Request.Method.GET,
					CommonUtils.buildServerUrl("/service/bicycle/stations/" + stationId, null), null, this);
		}
	}

	/**
	 * 加载最近的未结束(包括待支付)的订单
	 */
	private void loadUnfinishedOrder() {
		// Needs both a connection and a logged-in user; otherwise orderStatus keeps its current
		// value.
		if (NetworkUtil.isConnected(getBaseContext()) && BaseApplication.getInstance().getUserToken() != null) {
			NetworkManager.getInstance().request(Request.Method.GET,
					CommonUtils.buildServerUrl("/service/bicycle/orders/unfinished", null), null, this);
		}
	}

	private void logoff() {
		// The logoff reply is matched in onResponse by comparing against this same built URL.
		showLoading("");
		NetworkManager.getInstance().request(Request.Method.POST, CommonUtils.buildAuthUrl("/logoff", null), null, this);
	}

	@Override
	public void onResponse(MetaMode meta, JSONObject data, String url) {
		// Replies with any other code are ignored without a message.
		if (meta.getCode() == 200) {
			// Compared by exact match, so the URL must be rebuilt the same way it was built for
			// the request.
			if (url.equals(CommonUtils.buildServerUrl("/service/bicycle/orders/unfinished", null))) {
				JSONObject order = data.optJSONObject("unfinishedOrder");
				orderId = order.optString("id");
				orderStatus = order.optInt("status", -1);

				// The button is reset to scan mode first, so a status that is not listed below
				// leaves it in scan mode.
				rentImageView.setBackgroundResource(R.mipmap.scan_code);
				rentTextView.setText("扫码租车");

				switch (orderStatus) {
				case 0:
				case 100:
					rentImageView.setBackgroundResource(R.mipmap.rent_detail);
					rentTextView.setText("租车详情");
					break;
				case 200:
					if (payDialog != null && !payDialog.isShowing()) {
						payDialog.getMessageTextView().setText("您有一份订单未支付");
						payDialog.getIconImageView().setBackgroundResource(R.mipmap.bicycle_icon_bg);
						payDialog.getConfirmButton().setText("立即支付");
						payDialog.show();
					}
					break;
				}

			} else if (url.equals(CommonUtils.buildAuthUrl("/logoff", null))) {
				drawerLayout.closeDrawer(Gravity.LEFT);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);

				// Clears the saved token and returns the rent button and recommendations button to
				// their logged-out state.
				PrefsUtils.remove(this, "user_token");
				rentImageView.setBackgroundResource(R.mipmap.scan_code);
				rentTextView.setText("扫码租车");
				orderStatus = -1;
				siteImageView.setVisibility(View.GONE);
			} else if (url.contains("/service/bicycle/stations/")) {// /service/bicycle/stations/{id}
																	// 站点的详细信息
				JSONObject station = data.optJSONObject("station");
				currentStation.setEnHireNum(station.optInt("enHireNum"));
				currentStation.setDisHireNum(station.optInt("disHireNum"));
				showStationInfoWindow(currentStation, selectedMarker.getPosition());
			} else if (url.contains("/service/getEnableAd")) {// 获得有效广告
				JSONArray list = data.optJSONArray("advertisements");
				if (list.length() > 0) {
					JSONObject ad = list.optJSONObject(0);
					adDialog = new AdDialog(this);
					adDialog.setData(ad.optString("imageLink"), ad.optString("pageLink"));
					String adId = ad.optString("id");
					// Grouped as ((updateDialog exists and is hidden) or updateDialog is null) and
					// the ad id is not yet flagged, so each ad shows on its own at most once and
					// never over the update dialog.
					if ((updateDialog != null && !updateDialog.isShowing() || updateDialog == null)
							&& !(boolean) PrefsUtils.get(this, adId, false)) {
						adDialog.show();
						PrefsUtils.put(this, adId, true);
					}
					// advertis_id holds the last ad id. When a different id arrives, the old id's
					// shown flag is removed, and the new id's flag decides whether it appears.
					String id = (String) PrefsUtils.get(this, "advertis_id", "");
					if (!TextUtils.isEmpty(id) && !id.equals(adId)) {
						//移除之前的标记，当出现新的广告时，可重新显示
						PrefsUtils.remove(this, id);
					}
					PrefsUtils.put(this, "advertis_id", ad.optString("id"));
					// Shows the icon that lets the user reopen the ad at any time.
					newImageView.setVisibility(View.VISIBLE);
					// An ad that just appeared closes a payment prompt opened earlier, so only one
					// dialog stays up.
					if (adDialog.isShowing() && payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
				}
			} else if (url.contains("/service/bicycle/recommend/stations")) {// /service/bicycle/recommend/stations
																				// 推荐站点
				JSONArray list = data.optJSONArray("stationLists");
				int size = list.length();
				recommendStations.clear();
				for (int i = 0; i < size; i++) {
					recommendStations.add(new StationMode(list.optJSONObject(i)));
				}
				if (recommendAdapter != null) {
					recommendAdapter.notifyDataSetChanged();
					// Visibility is set by hand because the list may belong to a closed popup.
					recommendListView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
					recommendListView.getEmptyView().setVisibility(size == 0 ? View.VISIBLE : View.GONE);
				}
			} else {
				// Every successful reply that no branch above matches is treated as a station
				// list. Clearing the map removes the old markers and any info window before the
				// new ones are drawn.
				baiduMap.clear();
				stations.clear();
				JSONArray list = data.optJSONArray("stationLists");
				if (list != null) {
					int size = list.length();
					for (int i = 0; i < size; i++) {
						currentStation = new StationMode(list.optJSONObject(i));
						//覆盖物
						MarkerOptions markerOptions = new MarkerOptions()
								.position(new LatLng(Double.parseDouble(currentStation.getLatitude()), Double.parseDouble(currentStation.getLongitude())))
								.icon(stationIcon).zIndex(i);
						baiduMap.addOverlay(markerOptions);
						if (currentStation.isSelected()) {
							LatLng ll = new LatLng(Double.parseDouble(currentStation.getLatitude()), Double.parseDouble(currentStation.getLongitude()));
							showStationInfoWindow(currentStation, ll);
						}
						// After this loop, currentStation points at the last station in the list.
						stations.add(currentStation);
					}
				}
			}
		}
	}

	@Override
	public void onError(String message, String path) {
		// Shows the error message from the network layer; no state is rolled back.
		ToastUtils.showToast(MainActivity.this, message);
	}

	@Override
	public void onResult(String id) {
		// Closes the recommendations popup and any open window before focusing the chosen station.
		if (sitePopupWindow != null && sitePopupWindow.isShowing()) {
			sitePopupWindow.dismiss();
		}
		baiduMap.hideInfoWindow();
		int size = stations.size();
		for (int i = 0; i < size; i++) {
			currentStation = stations.get(i);
			// Searches only the stations loaded for the current map center; when none matches,
			// nothing is focused.
			if (currentStation.getId().equals(id)) {
				LatLng ll = new LatLng(Double.parseDouble(currentStation.getLatitude()), Double.parseDouble(currentStation.getLongitude()));
				showStationInfoWindow(currentStation, ll);
				Builder builder = new Builder();
				// Zoom 17 is inside the 13 to 23 range set in initViews.
				builder.target(ll).zoom(17);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the login request from onClick. After a successful login, the order and
		// recommendations are refreshed and the recommendations button appears.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			loadUnfinishedOrder();
			loadRecommendStations();
			siteImageView.setVisibility(View.VISIBLE);
		}
	}

	final void loadRecommendStations() {
		if (NetworkUtil.isConnected(getBaseContext()) && BaseApplication.getInstance().getUserToken() != null) {
			HashMap params = CommonUtils.newParams();
			// Uses the user position, not the map center as loadStations does.
			params.put("latitude", String.valueOf(userLatLng.latitude));
			params.put("longitude", String.valueOf(userLatLng.longitude));
			NetworkManager.getInstance().request(Request.Method.GET,
					CommonUtils.buildServerUrl("/service/bicycle/recommend/stations", params), null, this);
		}
	}

	@Override
	public void onAction() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		// The message text tells the two uses apart: the logout confirmation logs off, and
		// anything else opens the order detail screen to pay for orderId.
		if (payDialog.getMessageTextView().getText().equals("您确定退出登录？")) {
			logoff();
		} else {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("from_activity", "MainActivity");
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess() {
		// Opens the configured update URL with any app that can view it.
		Uri uri = Uri.parse(AppConfig.getInstance().getUpdateUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public void onFailure() {
		// Shows the last stored ad once if its flag is still unset, and sets the flag before
		// showing.
		String id = (String) PrefsUtils.get(this, "advertis_id", "");
		boolean isDisplayed = (boolean) PrefsUtils.get(this, id, false);
		if (adDialog != null && !adDialog.isShowing() && !isDisplayed) {
			PrefsUtils.put(this, id, true);
			adDialog.show();
		}
	}

	/**
	 * 应用退出
	 */
	public void exitApp() {
		// Example: a press at 10000 ms shows the toast; a second press at 11500 ms is 1500 ms
		// later, no more than 2000, so the process ends.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// Ends the whole process, not just this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	public void showPayDialog() {
		// Shows only while an order is waiting for payment (status 200) and an order id is known.
		// The texts are not set again here.
		if (payDialog != null && !payDialog.isShowing() && orderId != null && orderStatus == 200) {
			payDialog.show();
		}
	}
	
	public void showLogoutDialog() {
		if (payDialog != null && !payDialog.isShowing()) {
			// These texts turn payDialog into the logout confirmation; onAction picks logoff by
			// comparing against this exact message.
			payDialog.getMessageTextView().setText("您确定退出登录？");
			payDialog.getIconImageView().setBackgroundResource(R.mipmap.login_out_bg);
			payDialog.getConfirmButton().setText("确定");
			payDialog.show();
		}
	}
}
