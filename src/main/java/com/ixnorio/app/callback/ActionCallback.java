/*
 * Callback with one argument-free method, onAction, for signalling an event.
 */
package com.ixnorio.app.callback;

public interface ActionCallback {

    void onAction();
}
