/*
 * Connects the bond detail screen to BailListModel: it checks the network, shows loading, and
 * moves the page number held by the view before asking the model for a page. The model reports
 * back through the BailListCallback methods, which hide loading, choose between the empty state
 * and the list, and switch scroll loading on or off.
 */
package com.ixnorio.app.mvp.presenter;

import com.ixnorio.app.mvp.contract.BailListCallback;
import com.ixnorio.app.mvp.model.BailItem;
import com.ixnorio.app.mvp.model.BailListModel;
import com.ixnorio.app.mvp.view.BondDetailView;

import java.util.ArrayList;

public class BailListPresenter implements BailListCallback {
  private BondDetailView view;
  private BailListModel model;

  public BailListPresenter(BondDetailView view) {
    this.view = view;
    this.model = new BailListModel(this);
  }

  /**
   * Setting the view's page to 1 first makes the model clear its gathered list when the reply
   * comes.
   */
  public void loadFirstPage(int pageSize) {
    if (view.isNetworkAvailable()) {
      view.showLoading("");
      view.setPageNum(1);
      model.loadBailList(pageSize, view.getPageNum());
    } else {
      view.showLoadError();
      view.showToast("网络不可用");
    }
  }

  /**
   * Unlike loadFirstPage, this leaves the view's page number as it is, so the caller must pass a
   * page that matches it.
   */
  public void loadPage(int pageSize, int pageNo) {
    if (view.isNetworkAvailable()) {
      view.showLoading("");
      model.loadBailList(pageSize, pageNo);
    } else {
      view.showLoadError();
      view.showToast("网络不可用");
    }
  }

  /**
   * Does nothing when onNoMoreData has switched scroll loading off or when offline, and shows no
   * loading dialog.
   */
  public void loadMore(int pageSize) {
    if (view.isScrollLoadEnabled() && view.isNetworkAvailable()) {
      // The page number is advanced before the request is sent; onError steps it back.
      view.setPageNum(view.getPageNum() + 1);
      model.loadBailList(pageSize, view.getPageNum());
    }
  }

  public void goBack() {
    view.closePage();
  }

  @Override
  public void onError(String error) {
    // A failed later page is asked for again on the next scroll
    if (view.getPageNum() > 1) {
      view.setPageNum(view.getPageNum() - 1);
    }
    view.showToast(error);
    view.dismissLoading();
  }

  @Override
  public void onDataLoaded(ArrayList<BailItem> items) {
    view.dismissLoading();
    // Only an empty first page shows the empty state; an empty later page still redraws the list
    // with the rows already held.
    if (view.getPageNum() == 1 && items.size() == 0) {
      view.showEmpty();
    } else {
      view.showList();
      view.showItems(items);
    }
  }

  @Override
  public void onNoMoreData() {
     view.disableScrollLoad();
  }

  @Override
  public void onHasMoreData() {
	view.enableScrollLoad();
  }
}
