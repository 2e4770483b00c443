/*
 * Checks GuideActivity's two-page pager: only the last page shows the button that leads on.
 * Clicking it starts MainActivity, finishes the guide and stores is_first as false.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnorio.app.R;
import com.ixnorio.app.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void lastPageButtonOpensMainAndEndsFirstRun() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.my_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Idling lets the pager settle on the second page after setCurrentItem.
		ShadowLooper.idleMainLooper();
		// With two pages and the pager keeping a neighbour on each side, both pages are attached,
		// so children 0 and 1 are the two page views.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.move_main_button).getVisibility());
		View button = pager.getChildAt(1).findViewById(R.id.move_main_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The default true comes back only if the key was never written, so false shows the click
		// stored it.
		assertFalse((boolean) PrefsUtils.get(activity, "is_first", true));
	}
}
