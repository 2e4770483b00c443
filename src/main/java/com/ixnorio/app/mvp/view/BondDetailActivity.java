/*
 * Shows a pull-to-refresh list of bail records and serves as the view for BailListPresenter.
 * onCreate builds the views and asks for page 1 with a page size of 10; pulling down or pressing
 * reload starts again from page 1, and scrolling to the end asks for the next page. The activity
 * owns the current page number and the scroll-load flag, which the presenter reads and changes,
 * and it switches between the list, empty and reload layouts as results arrive.
 */
package com.ixnorio.app.mvp.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.BaseActivity;
import com.ixnorio.app.adapter.BondDetailAdapter;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mvp.model.BailItem;
import com.ixnorio.app.mvp.presenter.BailListPresenter;
import com.ixnorio.app.pullrefresh.PullRefreshListener;
import com.ixnorio.app.pullrefresh.PullToRefreshBase;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BondDetailActivity extends BaseActivity implements BondDetailView, PullRefreshListener {
  private PullToRefreshListView refreshListView;
  private ListView listView;
  private TextView titleView;
  private TextView noDataView;
  private LinearLayout reloadLayout;
  private LinearLayout noDataLayout;

  private BailListPresenter presenter;
  private BondDetailAdapter adapter;

  /**
   * Current page, read and set by the presenter: it starts at 1, rises on each scroll load and
   * drops back by one when a later page fails.
   */
  private int pageNum = 1;
  /**
   * Copy of the list widget's scroll-load setting for the presenter to check; enableScrollLoad and
   * disableScrollLoad change both together.
   */
  private boolean scrollLoadEnabled = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_trip);

    initViews();

    presenter = new BailListPresenter(this);
    // The first load goes through loadPage with the field's starting value 1, so the page number
    // is not reset here as it is by loadFirstPage.
    presenter.loadPage(10,pageNum);
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    // Stamps the refresh header with the current time before reloading from page 1.
    refreshListView.setLastUpdatedLabel(dateFormat.format(new Date(System.currentTimeMillis())));
    presenter.loadFirstPage(10);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_imageView:
        presenter.goBack();
        break;
      case R.id.reload_button:
        presenter.loadFirstPage(10);
        break;
    }
  }

  /**
   * Left empty because bail list data reaches this screen through the presenter, not through these
   * callbacks.
   */
  @Override
  public void onResponse(MetaMode mode, JSONObject response, String apiPath) {

  }

  @Override
  public void onError(String error, String apiPath) {

  }

  @Override
  public void onLoadMore(PullToRefreshBase refreshView) {
    presenter.loadMore(10);
  }

  public void initViews() {
    titleView = (TextView) findViewById(R.id.title_textView);
    titleView.setText("保证金明细");
    noDataView = (TextView) findViewById(R.id.no_data_view);
    noDataView.setText("暂无记录");

    reloadLayout = (LinearLayout) findViewById(R.id.reload_layout_view);
    noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout_view);

    // Both buttons go to onClick, which tells them apart by view id.
    findViewById(R.id.reload_button).setOnClickListener(this);
    findViewById(R.id.back_imageView).setOnClickListener(this);

    refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
    listView = refreshListView.getRefreshableView();
    
    // Pull-up loading is off and scroll-to-end loading is on, so further pages come from scrolling
    // to the end of the list.
    refreshListView.setPullLoadEnabled(false);
    refreshListView.setScrollLoadEnabled(true);
    // A color of 0 is transparent, so the list itself adds no cache tint or press highlight to
    // rows.
    listView.setCacheColorHint(0);
    listView.setSelector(new ColorDrawable(0));
    listView.setDivider(null);
    listView.setVerticalScrollBarEnabled(false);
    refreshListView.setOnRefreshListener(this);
  }

  @Override
  public void closePage() {
    finish();
  }

  /**
   * Shows only the reload layout, whose button calls loadFirstPage.
   */
  @Override
  public void showLoadError() {
    refreshListView.setVisibility(View.GONE);
    noDataLayout.setVisibility(View.GONE);
    reloadLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  @Override
  public void showList() {
    noDataLayout.setVisibility(View.GONE);
    reloadLayout.setVisibility(View.GONE);
    refreshListView.setVisibility(View.VISIBLE);
  }

  @Override
  public int getPageNum() {
    return pageNum;
  }

  @Override
  public void showEmpty() {
    // Shown only when page 1 comes back with no rows.
    noDataLayout.setVisibility(View.VISIBLE);
    reloadLayout.setVisibility(View.GONE);
    refreshListView.setVisibility(View.GONE);
  }

  @Override
  public void showItems(ArrayList<BailItem> items) {
    // The adapter is made on the first result and reused after that; later calls pass the model's
    // gathered list, so the adapter gets every row loaded since the last page 1.
    if (adapter == null) {
      adapter = new BondDetailAdapter(this, items);
      listView.setAdapter(adapter);
    } else {
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
    }
    // Both indicators are ended because this result may answer either a pull refresh or a scroll
    // load.
    refreshListView.onRefreshComplete();
    refreshListView.onLoadMoreComplete();
  }

  /**
   * Ends the pull and scroll indicators too, so a failed or empty load leaves neither spinning.
   */
  @Override
  public void dismissLoading() {
    super.dismissLoading();
    refreshListView.onRefreshComplete();
    refreshListView.onLoadMoreComplete();
  }

  @Override
  public boolean isScrollLoadEnabled() {
    return scrollLoadEnabled;
  }

  @Override
  public void disableScrollLoad() {
    scrollLoadEnabled = false;
	refreshListView.setScrollLoadEnabled(false);
  }

  @Override
  public void enableScrollLoad() {
    scrollLoadEnabled = true;
    refreshListView.setScrollLoadEnabled(true);
  }
}
