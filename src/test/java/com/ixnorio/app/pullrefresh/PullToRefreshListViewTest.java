/*
 * Tests PullToRefreshListView inside a plain activity using the my-trip layout. A listener counts
 * refresh and load-more calls. The list holds 60 rows so it can scroll. drag sends a synthetic
 * down, four moves and an up. How far the list is pulled decides whether a refresh fires. The
 * scroll position and the scroll-load flag decide whether load-more fires.
 */
package com.ixnorio.app.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnorio.app.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    PullToRefreshListView view;
    int refreshes;
    int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_my_trip);
        view = (PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView);
        view.setOnRefreshListener(new PullRefreshListener() {
            public void onRefresh(PullToRefreshBase v) { refreshes++; }
            public void onLoadMore(PullToRefreshBase v) { loads++; }
        });
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            rows.add("行程 " + i);
        }
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // Pending and delayed UI tasks are run so the list is laid out before any test scrolls or
        // drags it.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t. The moves come 20 ms apart and split the distance into
        // quarters, so drag(20, 400) moves to 115, 210, 305 and 400, then lifts at t+100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            float y = fromY + (toY - fromY) * i / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    @Test
    public void pullDownFromTopRefreshesOnlyPastThreshold() {
        // A 40-pixel pull stays under the refresh threshold, while a 380-pixel pull passes it.
        drag(20, 60);
        assertEquals(0, refreshes);
        drag(20, 400);
        assertEquals(1, refreshes);
        view.onRefreshComplete();
        assertEquals(0, loads);
    }

    @Test
    public void reachingEndLoadsMoreOnceAndOnlyWhileScrollLoadingIsOn() {
        ListView list = view.getRefreshableView();
        // With scroll loading off, reaching the last row fires nothing.
        view.setScrollLoadEnabled(false);
        list.setSelection(59);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(0, loads);

        list.setSelection(0);
        // Turning loading on while at the top does not load by itself.
        view.setScrollLoadEnabled(true);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(0, loads);
        list.setSelection(59);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Reaching the end fires one load. Stepping back to row 58 and staying near the end does
        // not fire another while that load is pending.
        list.setSelection(58);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(1, loads);

        // Once onLoadMoreComplete is called, reaching the end again fires a second load.
        view.onLoadMoreComplete();
        list.setSelection(59);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(2, loads);
    }
}
