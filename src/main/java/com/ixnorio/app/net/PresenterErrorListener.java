/*
 * Volley error listener for callback-based requests. It logs a built-in message string chosen by
 * error type and passes it, with the URL, to ResponseCallback.onFailure. It then prints any error
 * response body.
 */
package com.ixnorio.app.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixnorio.app.mvp.contract.ResponseCallback;

class PresenterErrorListener implements Response.ErrorListener {
    final NetworkManager manager;
    final ResponseCallback callback;
    final String url;

    PresenterErrorListener(NetworkManager _manager, ResponseCallback _callback, String _url) {
        manager = _manager;
        callback = _callback;
        url = _url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", ErrorMessages.getErrorMessage(error));
        // Unlike the activity listener, this one hides no loading indicator; the callback owns any
        // UI.
        callback.onFailure(ErrorMessages.getErrorMessage(error), url);

        if (error != null) {
            // networkResponse is null when no HTTP response arrived. The NullPointerException
            // catch absorbs that case after the callback has already been told.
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
