/*
 * Caches the three text views of one trip-history row, plus the adapter that built it, so lookups
 * happen once per inflated row.
 */
package com.ixnorio.app.adapter;

import android.widget.TextView;

class TripHistoryViewHolder {

    final TripHistoryAdapter adapter;

    TextView timeText;

    TextView routeText;

    TextView unfinishedText;

    TripHistoryViewHolder(TripHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
