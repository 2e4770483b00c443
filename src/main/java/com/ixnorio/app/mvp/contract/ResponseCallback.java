/*
 * Receives the outcome of a network request: parsed metadata and a JSON body, or an error text,
 * each with a tag.
 */
package com.ixnorio.app.mvp.contract;

import com.ixnorio.app.mode.MetaMode;

import org.json.JSONObject;

public interface ResponseCallback {
  void onResponse(MetaMode metaMode, JSONObject info, String TAG);

  void onFailure(String error, String TAG);
}
