/*
 * Opens the route plan screen with a fixed start and a chosen end passed as intent extras. It
 * idles the main looper so the route search and drawing complete, then inspects the map's
 * overlays, map status and route line. A nearby end gives one walking line centred on the start.
 * An end far away gives a toast and no overlays.
 */
package com.ixnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {

    private RoutePlanActivity open(double endLatitude, double endLongitude) {
        Intent intent = new Intent().putExtra("startLatitude", 39.9).putExtra("startLongitude", 116.4)
                .putExtra("endLatitude", endLatitude).putExtra("endLongitude", endLongitude);
        RoutePlanActivity activity = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
        // The route is drawn from posted work, so the looper is idled before the caller reads the
        // map.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void walkingRouteIsDrawnFromStartToStation() {
        // The end is 0.001° south and 0.002° west of the start, roughly 111 m and 170 m, about 200
        // m in a straight line. The walked distance is therefore expected between 150 and 250 m.
        RoutePlanActivity activity = open(39.899, 116.398);
        List<Overlay> overlays = activity.baiduMap.getOverlays();
        assertEquals(1, overlays.size());
        List<LatLng> line = overlays.get(0).getPoints();
        // The line begins at the start's latitude, and its second point already lies on the end's
        // longitude.
        assertEquals(39.9, line.get(0).latitude, 1e-9);
        assertEquals(116.398, line.get(1).longitude, 1e-9);
        assertTrue(activity.routeLine.distance > 150 && activity.routeLine.distance < 250);
        // centred on the start at zoom 18 after the route is drawn
        assertEquals(116.4, activity.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, activity.baiduMap.getMapStatus().zoom, 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void routeTooFarToWalkToastsAndDrawsNothing() {
        // An end over a thousand kilometres away yields no walking result: only the toast, and
        // nothing drawn.
        RoutePlanActivity activity = open(31.23, 121.47);
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.baiduMap.getOverlays().isEmpty());
    }
}
