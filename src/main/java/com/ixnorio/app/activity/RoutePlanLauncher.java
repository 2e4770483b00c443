/*
 * Info-window click handler on the main map. It opens RoutePlanActivity with a route from the
 * map's current centre to the target coordinate fixed at construction.
 */
package com.ixnorio.app.activity;

import android.content.Intent;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

class RoutePlanLauncher implements InfoWindow.OnInfoWindowClickListener {

    final MainActivity mainActivity;
    final LatLng target;

    RoutePlanLauncher(MainActivity mainActivity, LatLng target) {
        this.mainActivity = mainActivity;
        this.target = target;
    }

    @Override
    public void onInfoWindowClick() {
        Intent intent = new Intent(mainActivity, RoutePlanActivity.class);
        // The start point is the activity's centerLatLng read at click time, not a value captured
        // when the listener was created.
        intent.putExtra("startLatitude", mainActivity.centerLatLng.latitude);
        intent.putExtra("startLongitude", mainActivity.centerLatLng.longitude);
        intent.putExtra("endLatitude", target.latitude);
        intent.putExtra("endLongitude", target.longitude);
        mainActivity.startActivity(intent);
    }
}
