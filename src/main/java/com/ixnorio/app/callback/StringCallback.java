/*
 * Callback that delivers a single String result through onResult.
 */
package com.ixnorio.app.callback;

public interface StringCallback {
    void onResult(String result);
}
