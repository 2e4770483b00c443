/*
 * Click listener for the route screen's back control; it finishes RoutePlanActivity.
 */
package com.ixnorio.app.activity;

import android.view.View;

class RoutePlanBackListener implements View.OnClickListener {

    final RoutePlanActivity activity;

    RoutePlanBackListener(RoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
