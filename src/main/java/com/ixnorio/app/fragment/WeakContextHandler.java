/*
 * Handler carrying the rent fragment and a weak context reference. handleMessage does nothing; the
 * fragment uses it only to post its tick runnable.
 */
package com.ixnorio.app.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakContextHandler extends Handler {

    final RentDetailFragment fragment;
    WeakReference contextRef;

    WeakContextHandler(RentDetailFragment fragment, Context context) {
        this.fragment = fragment;
        contextRef = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
