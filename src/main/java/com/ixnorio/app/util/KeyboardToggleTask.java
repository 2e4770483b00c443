/*
 * Timer task that toggles the soft keyboard when run, showing it if hidden and hiding it if shown.
 * It holds the context until then.
 */
package com.ixnorio.app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class KeyboardToggleTask extends TimerTask {
    final Context context;

    KeyboardToggleTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
