/*
 * Handles a tap on one station row by sending that station's id to the adapter's stationListener,
 * read at the moment of the click.
 */
package com.ixnorio.app.adapter;

import android.view.View;

import com.ixnorio.app.mode.StationMode;

/**
 * 车站列表Item点击监听
 */
class StationItemClickListener implements View.OnClickListener {

    final RecommendStationAdapter adapter;

    final StationMode station;

    StationItemClickListener(RecommendStationAdapter adapter, StationMode station) {
        this.adapter = adapter;
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        adapter.stationListener.onResult(station.getId());
    }
}
