package com.ixnorio.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.ixnorio.app.R;
import com.ixnorio.app.adapter.TripHistoryAdapter;
import com.ixnorio.app.mode.HistoryTripInfo;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.DensityUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundDetailActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    TextView titleView;
    LinearLayout noDataLayout;
    LinearLayout reloadLayout;

    PullToRefreshListView pullListView;
    ListView listView;
    TripHistoryAdapter adapter;
    ArrayList<HistoryTripInfo> orders = new ArrayList<>();

    /**
     * One-based page index sent as pageNum; onResponse uses the value 1 to decide between
     * replacing and appending rows, and failures step it back so it never drops below 1.
     */
    int pageNum = 1;
    /**
     * Set after each successful reply: true only while the last page came back full, and copied
     * into the list's scroll-loading switch.
     */
    boolean canLoadMore = true;

    final void loadOrders() {
        // Builds a fresh parameter set on each call, so a page number from an earlier request is
        // not carried over.
        params = CommonUtils.newParams();
        params.put("pageNum", String.valueOf(this.pageNum));
        // The page size of 20 must match the threshold in onResponse: a reply of 20 rows keeps
        // loading on, while one of 7 turns it off.
        params.put("pageSize", String.valueOf(20));
        NetworkManager.getInstance().request(
                Method.GET, CommonUtils.buildServerUrl("/service/bicycle/orders", params), null, this);
    }

    /**
     * The counter is advanced before the request, so successive calls ask for pages 2, 3 and
     * onward; a failed request steps it back.
     */
    final void loadNextPage() {
        this.pageNum++;
        loadOrders();
    }

    public void initViews() {
        titleView = (TextView)findViewById(R.id.title_textView);
        titleView.setText("账单");
        reloadLayout = (LinearLayout)findViewById(R.id.reload_layout_view);
        noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout_view);

        findViewById(R.id.reload_button).setOnClickListener(this);
        findViewById(R.id.back_imageView).setOnClickListener(this);

        pullListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();

        // Pulling up does not load; the next page is triggered by scrolling instead, and
        // onResponse turns that on or off.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);

        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        // The default divider is removed and replaced by a 10 dp gap between rows.
        listView.setDividerHeight(DensityUtils.dpToPx(this, 10.0F));
        listView.setVerticalScrollBarEnabled(false);
        pullListView.setOnRefreshListener(new FundDetailRefreshListener(this));
        adapter = new TripHistoryAdapter(this, orders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);

        initViews();

        // Checks the network before the first request; if it is down, the reload panel is shown
        // instead of a spinner.
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            showLoading("");
            loadOrders();
        } else {
            showReload();
        }
    }

    private void showReload() {
        pullListView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.VISIBLE);
        showToast(getResources().getString(R.string.no_internet));
    }

    @Override
    public void onResponse(MetaMode meta, JSONObject result, String apiName) {
        if (meta.getCode() == 200) {
            JSONArray results = result.optJSONArray("orders");
            int count = results.length();
            if (count > 0) {
                noDataLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                // On page 1 the list is replaced, so a refresh does not duplicate rows; later
                // pages are appended to what is already shown.
                if (pageNum == 1) {
                    orders.clear();
                }
                for (int i = 0; i < count; i++) {
                    orders.add(new HistoryTripInfo(results.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                // 不足一页即没有更多数据
                canLoadMore = count >= 20;
            } else if (pageNum == 1) {
                // An empty first page means there are no orders, so the no-data panel is shown in
                // place of the list.
                noDataLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
                pullListView.setVisibility(View.GONE);
            } else {
                // An empty later page means the previous page ended exactly at the end of the
                // data, so loading more stops.
                canLoadMore = false;
            }
            pullListView.setScrollLoadEnabled(canLoadMore);
        } else if (meta.getCode() == 401) {
            showToast("请重新登录");
            // Request code 200 is matched in onActivityResult, which repeats the order request
            // after a successful login.
            startActivityForResult(new Intent(this, LoginActivity.class), 200);
        } else if (pageNum > 1) {
            // Undoes the increment made by loadNextPage, so a retry asks for the same page; for
            // example a failed page 3 leaves pageNum at 2.
            pageNum--;
        }
        // Both completion calls run on every reply, because either a pull refresh or a scroll load
        // may be waiting for it.
        pullListView.onRefreshComplete();
        pullListView.onLoadMoreComplete();
    }

    @Override
    public void onError(String msg, String url) {
        // Same rollback as the failure branch of onResponse; page 1 is never decremented.
        if (pageNum > 1) {
            pageNum--;
        }
        pullListView.onRefreshComplete();
        pullListView.onLoadMoreComplete();
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            loadOrders();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_button:
                if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    showLoading("");
                    // Resetting to page 1 makes onResponse clear the list rather than append to
                    // it.
                    pageNum = 1;
                    loadOrders();
                } else {
                    showReload();
                }
                break;
            case R.id.back_imageView:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes orders directly, since the adapter was built on this same list.
        HistoryTripInfo order = orders.get(position);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", order.getId());
        // 与行程列表相同：返回时只关闭详情页
        intent.putExtra("from_activity", "MyTripActivity");
        startActivity(intent);
    }
}
