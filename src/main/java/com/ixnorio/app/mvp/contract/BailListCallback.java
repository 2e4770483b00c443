/*
 * Callbacks through which the bail list model reports a loaded page, whether more pages follow, or
 * an error.
 */
package com.ixnorio.app.mvp.contract;

import com.ixnorio.app.mvp.model.BailItem;

import java.util.ArrayList;

public interface BailListCallback {
  void onNoMoreData();

  void onError(String message);

  void onDataLoaded(ArrayList<BailItem> items);

  void onHasMoreData();
}
