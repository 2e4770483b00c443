/*
 * Drives MainActivity's map under Robolectric against the test backend. Simulated GPS fixes reach
 * the activity through the shadow LocationManager, and taps are sent to the map view at the screen
 * point of a coordinate. The first test checks that only the first fix moves the camera. The
 * second waits for stations to load, matches each marker to its station by z-index, and follows a
 * marker tap through the info window, its refresh and its removal.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.ixnorio.app.Backend;
import com.ixnorio.app.R;
import com.ixnorio.app.mode.StationMode;
import com.ixnorio.app.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMapTest {
    /**
     * Rebuilt for every test in setUp; fix(double, double) sends its locations through this
     * manager.
     */
    LocationManager locationManager;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Both providers are enabled before the activity is built at the end of setUp, so they are
        // already on when it is created.
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void fix(double latitude, double longitude) {
        fix(locationManager, latitude, longitude);
    }

    /** A GPS fix as the device would report it. */
    static void fix(LocationManager locationManager, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the callbacks queued on the main looper, so assertions right after a call see the
        // activity's response to the fix.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Converts the coordinate to pixels with the map's own projection. It then sends a DOWN and an
     * UP at the same point and the same instant, with no movement in between, which gives a tap
     * and not a drag.
     */
    private void tap(LatLng position) {
        Point p = activity.baiduMap.getProjection().toScreenLocation(position);
        long t = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void firstFixCentresTheMapAtZoom17() {
        fix(39.9, 116.4);
        MapStatus status = activity.baiduMap.getMapStatus();
        // A delta of 0 requires the zoom to be exactly 17.
        assertEquals(17f, status.zoom, 0);
        // the settled map's centre is the fix
        assertEquals(39.9, activity.centerLatLng.latitude, 1e-4);
        assertEquals(116.4, activity.centerLatLng.longitude, 1e-4);
        // a later fix leaves the map where it is
        fix(39.95, 116.45);
        // The second fix is 0.05 degrees away, so a tolerance of 1e-9 shows the target stayed at
        // the first fix.
        assertEquals(39.9, activity.baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void settledMapDrawsStationsAndATapShowsTheStationsWindow() {
        fix(39.899, 116.399);
        // Stations arrive by a network reply after the fix, so the test waits for the list before
        // it counts overlays.
        Backend.waitFor(() -> !activity.stations.isEmpty());
        // Every overlay must be a station marker; any other overlay would also fail the Marker
        // cast in the loop.
        assertEquals(activity.stations.size(), activity.baiduMap.getOverlays().size());
        // a centre that has not moved is 0 m away, also where rounding lifts the cosine above 1
        assertEquals(0, CommonUtils.distance(22.54, 114.05, 22.54, 114.05), 0);
        StationMode qianmen = null;
        for (Overlay overlay : activity.baiduMap.getOverlays()) {
            // The marker's z-index is used as the station's index in activity.stations, which is
            // how each marker is tied back to its station.
            StationMode station = (StationMode) activity.stations.get(((Marker) overlay).getZIndex());
            // Station coordinates are held as strings, so the latitude is parsed before it is
            // compared with the marker.
            assertEquals(Double.parseDouble(station.getLatitude()), ((Marker) overlay).getPosition().latitude, 1e-9);
            if (station.getName().equals("前门站")) {
                qianmen = station;
            }
        }
        // The point is 0.001 degrees of longitude west of the fix, where the test expects the 前门站
        // marker to take the tap.
        tap(new LatLng(39.899, 116.398));
        TextView name = (TextView) activity.mapView.findViewById(R.id.name_textView);
        assertEquals("前门站", name.getText().toString());
        // the station detail reply refreshes the counts
        Backend.waitFor(() -> activity.mapView.findViewById(R.id.name_textView) != name);
        TextView rent = (TextView) activity.mapView.findViewById(R.id.enable_rent_textView);
        // qianmen stays null unless the loop found that station, and in that case this line
        // throws.
        assertEquals("可租：" + qianmen.getEnHireNum(), rent.getText().toString());
        assertTrue(((TextView) activity.mapView.findViewById(R.id.enable_return_textView)).getText().toString().startsWith("可还："));
        // a tap on the map away from markers hides it
        tap(new LatLng(39.9005, 116.4005));
        // After the tap off the markers, the map view no longer contains a name view.
        assertNull(activity.mapView.findViewById(R.id.name_textView));
    }
}
