/*
 * Shows the first-run guide as a swipeable pager built from a fixed list of images, one page per
 * image. Only the last page shows the button that leaves the guide. That button opens
 * MainActivity, closes the guide and stores is_first as false. All key presses, back included, are
 * swallowed, so that button is the only way out. It makes no requests, so the response and error
 * callbacks are empty.
 */
package com.ixnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnorio.app.R;
import com.ixnorio.app.adapter.ViewPagerAdapter;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideActivity extends BaseActivity {
	/**
	 * The page count comes from this array's length; adding an image adds a page, and the exit
	 * button moves to the new last page.
	 */
	private static final int[] guideImages = new int[]{R.mipmap.guide_one, R.mipmap.guide_two};
	private ViewPagerAdapter pagerAdapter;
	private List<View>                 pageViews;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}



	@Override
	public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

	}

	@Override
	public void onError(String errorMessage, String apiPath) {

	}

	public void initView() {
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.my_view_pager);
		int length = guideImages.length;
		for (int i = 0; i < length; i++) {
			View pageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_guide, null);
			pageView.findViewById(R.id.main_view).setBackgroundResource(guideImages[i]);
			// The click listener is attached only to the last page's button, so onClick here
			// always means leaving the guide.
			if (i == length - 1) {
				pageView.findViewById(R.id.move_main_button).setOnClickListener(this);
				pageView.findViewById(R.id.move_main_button).setVisibility(View.VISIBLE);
			}
			pageViews.add(pageView);

		}
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// Tells MainActivity it was opened from the guide.
		intent.putExtra("from_activity", "GuideActivity");
		startActivity(intent);
		finish();
		//首次运行标记设置为false
		PrefsUtils.put(this, "is_first", false);

	}

	@Override
	public boolean onKeyDown(int key,  KeyEvent event) {
		//屏蔽所有按键，包括back键
		return true;
	}
}
