package com.ixnorio.app.mvp.view;

/**
 * Basic view operations a list presenter needs: loading indicator, toast and network check.
 */
public interface BaseListView {
  void showLoading(String message);

  void showToast(String message);

  void dismissLoading();

  boolean isNetworkAvailable();
}
