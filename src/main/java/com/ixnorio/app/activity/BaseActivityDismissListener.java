/*
 * When a dialog tied to a BaseActivity is dismissed, this cancels the application's requests
 * registered under that activity's apiPath.
 */
package com.ixnorio.app.activity;

import android.content.DialogInterface;

import com.ixnorio.app.base.BaseApplication;

class BaseActivityDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity activity;

    BaseActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipped when no apiPath has been set.
        if (activity.apiPath != null)
            BaseApplication.getInstance().cancelRequests(activity.apiPath);
    }

}
