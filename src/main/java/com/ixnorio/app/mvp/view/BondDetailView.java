/*
 * View contract for the bail list screen, adding list display, state layouts, the page number and
 * the scroll-load flag that the presenter reads and updates.
 */
package com.ixnorio.app.mvp.view;

import com.ixnorio.app.mvp.model.BailItem;

import java.util.ArrayList;

public interface BondDetailView extends BaseListView {
  void showItems(ArrayList<BailItem> items);

  void setPageNum(int pageNum);

  void closePage();

  void showLoadError();

  void showEmpty();

  int getPageNum();

  void showList();

  boolean isScrollLoadEnabled();

  void disableScrollLoad();

  void enableScrollLoad();
}
