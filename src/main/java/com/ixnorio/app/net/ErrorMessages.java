package com.ixnorio.app.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixnorio.app.R;

/**
 * Utility class for getting types of errors from a VolleyError.
 */
public class ErrorMessages {
    /**
     * Returns a user-facing message for the error
     */
    public static String getErrorMessage(Object volleyError) {
        // Timeout is tested first; anything unmatched, including null, gets the same text as a
        // timeout.
        if (volleyError instanceof TimeoutError) {
            return "数据请求异常";
        } else if (isServerError(volleyError)) {
            return "服务端异常";
        } else if (isNetworkError(volleyError)) {
            return "网络异常";
        } else {
            return "数据请求异常";
        }
    }

    /**
     * Returns a user-facing message for the error from the string resources
     */
    public static String getErrorMessage(Object volleyError, Context mContext) {
        // Same order and mapping as the overload above, but the text comes from string resources
        // and so follows the device locale.
        if (volleyError instanceof TimeoutError) {
            return mContext.getResources().getString(R.string.generic_server_down);
        } else if (isServerError(volleyError)) {
            return mContext.getResources().getString(R.string.server_error);
        } else if (isNetworkError(volleyError)) {
            return mContext.getResources().getString(R.string.internet_error);
        } else {
            return mContext.getResources().getString(R.string.generic_server_down);
        }
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkError(Object volleyError) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so both map to the network
        // message.
        return (volleyError instanceof NetworkError) || (volleyError instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerError(Object volleyError) {
        // Authentication failures are reported to the user as server errors.
        return (volleyError instanceof ServerError) || (volleyError instanceof AuthFailureError);
    }
}
