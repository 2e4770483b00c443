/*
 * Caches the four texts, divider and image of one recommended-station row so getView finds them
 * once per inflated row; also keeps the adapter that built it.
 */
package com.ixnorio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendStationViewHolder {

    final RecommendStationAdapter adapter;

    TextView nameText;

    TextView distanceText;

    TextView rentText;

    TextView returnText;

    View lineView;

    ImageView imageView;

    RecommendStationViewHolder(RecommendStationAdapter adapter) {
        this.adapter = adapter;

    }
}
