/*
 * Volley error listener for requests made on behalf of a BaseActivity. It logs a resource-based
 * error message, hides the activity's loading indicator, and passes the message and the request
 * URL to the activity's onError. It then prints any error response body.
 */
package com.ixnorio.app.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixnorio.app.activity.BaseActivity;

class ActivityErrorListener implements Response.ErrorListener {
    final NetworkManager manager;
    final BaseActivity activity;
    final String url;

    ActivityErrorListener(NetworkManager _manager, BaseActivity _activity, String _url) {
        manager = _manager;
        activity = _activity;
        url = _url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", ErrorMessages.getErrorMessage(error, activity));
        activity.dismissLoading();
        // The activity is told of the error before the body is printed, so a failure while
        // printing cannot stop the notification.
        activity.onError(ErrorMessages.getErrorMessage(error, activity), url);

        if (error != null) {
            // networkResponse is null when no HTTP response came back, for example on a timeout or
            // with no connection. The NullPointerException catch covers that case.
            try {
                byte[] htmlBodyBytes = error.networkResponse.data;
                if (error.networkResponse.data != null) {
                    System.out.println("error:" + error.toString());
                    System.out.println("error2:" + error.getMessage());
                    if (htmlBodyBytes != null) {
                        System.out.println("error3:" + new String(htmlBodyBytes));
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
