/*
 * Shows the user's past trips as a paged list. onCreate builds the views and, when the network is
 * up, asks for page 1. Every reply lands in onResponse or onError, which read the shared pageNum
 * to decide whether to replace or append to the trips list the adapter shows. pageNum is the one
 * piece of paging state shared by the request builder and both handlers. The screen switches among
 * three views: the list, a no-data panel, and a reload panel used when offline. Tapping a trip
 * opens its order detail screen by order id.
 */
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
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.util.DensityUtils;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTripActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    TextView titleView;
    LinearLayout reloadLayout;
    LinearLayout noDataLayout;
    PullToRefreshListView refreshListView;
    ListView listView;
    TripHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter in initViews; it is cleared or appended in place and
     * never reassigned, so the adapter always reads this same instance.
     */
    ArrayList<HistoryTripInfo> trips = new ArrayList<>();

    /**
     * 1-based page index sent as pageNum; a reply while it is 1 replaces trips, and any higher
     * value appends.
     */
    int pageNum = 1;
    /**
     * Set to match whether scroll loading was left on after the last reply.
     */
    boolean hasMore = true;

    final void loadTrips() {
        params = CommonUtils.newParams();

        // 每页 20 条
        params.put("pageNum", String.valueOf(pageNum));
        // The page size 20 must match the count < 20 check in onResponse, which is how the last
        // page is detected.
        params.put("pageSize", String.valueOf(20));

        // The activity is its own callback, so the reply arrives in onResponse or onError; both
        // rely on pageNum still holding the page that was requested.
        NetworkManager.getInstance().request(Method.GET,
                CommonUtils.buildServerUrl("/service/bicycle/orders", params),
                null,
                this);
    }

    /**
     * Raises pageNum before the request, so the response is treated as a later page and appended.
     * A failed request steps it back, so the next scroll asks for the same page again.
     */
    final void loadNextPage() {
        pageNum++;
        loadTrips();
    }


    // 回调结果

    @Override
    public void onResponse(MetaMode mode, JSONObject response, String apiPath) {
        // Three outcomes: 200 fills the list, 401 sends the user to log in, and any other code
        // steps pageNum back so a retry asks for the same page.
        if (mode.getCode() == 200) {
            JSONArray results = response.optJSONArray("orders");

            int count = results.length();

            if (count > 0) {
                noDataLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
                // Only a first-page reply replaces the list; the reload button and onNewIntent
                // reset pageNum to 1 before loading so they land here.
                if (pageNum == 1) {
                    trips.clear();
                }

                // 添加新的结果
                for (int i = 0; i < count; i++) {
                    trips.add(new HistoryTripInfo(results.optJSONObject(i)));
                }

                // 通知结果适配器更新数据
                adapter.notifyDataSetChanged();

                // 检查是否有更多的数据
                if (count < 20) {
                    // 没有更多数据了
                    hasMore = false;
                    // Example: page 2 returning 13 orders appends them and stops scroll loading;
                    // returning exactly 20 keeps it on, so the next request may come back empty
                    // and reach the else branch below.
                    refreshListView.setScrollLoadEnabled(false);
                } else {
                    // 可能还有更多的数据，稍后再次检查
                    hasMore = true;
                    refreshListView.setScrollLoadEnabled(true);
                }
            } else {
                // An empty first page means there are no trips, so the no-data panel replaces the
                // list; an empty later page means the previous full page was the last, and the
                // items already shown stay.
                if (pageNum == 1) {
                    // 显示无数据页面
                    noDataLayout.setVisibility(View.VISIBLE);
                    reloadLayout.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.GONE);
                } else {
                    hasMore = false;
                    refreshListView.setScrollLoadEnabled(false);
                }
            }
        } else if (mode.getCode() == 401) {
            // pageNum is left unchanged here; onActivityResult repeats loadTrips for that same
            // page once login returns RESULT_OK under request code 200.
            ToastUtils.showToast(this, "请重新登录");
            Intent intent = new Intent(MyTripActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
        } else if (pageNum > 1) {
            pageNum--;
        }

        // Both completion calls run on every outcome, so whichever indicator started the request,
        // pull refresh or load more, is cleared.
        refreshListView.onRefreshComplete();
        refreshListView.onLoadMoreComplete();
    }

    @Override
    public void onError(String error, String apiPath) {
        // Same rollback as a non-200 reply; page 1 is never decremented, so pageNum stays at least
        // 1.
        if (pageNum > 1) {
            pageNum--;
        }
        refreshListView.onRefreshComplete();
        refreshListView.onLoadMoreComplete();
        ToastUtils.showToast(this, error);
    }

    /**
     * Must run after setContentView because every view is found by id; onCreate calls it before
     * the first load so onResponse finds the fields assigned.
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText(getResources().getString(R.string.trip_history));

        reloadLayout = (LinearLayout) findViewById(R.id.reload_layout_view);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout_view);

        findViewById(R.id.reload_button).setOnClickListener(this);

        findViewById(R.id.back_imageView).setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        // Paging uses only scroll-to-bottom loading; onResponse later turns it on or off depending
        // on whether the page was full.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.litter_gray))); // 添加间隔线
        listView.setDividerHeight(DensityUtils.dpToPx(this, 10.0F));
        listView.setVerticalScrollBarEnabled(false);

        refreshListView.setOnRefreshListener(new MyTripRefreshListener(this));
        // The adapter wraps the trips field itself, so notifyDataSetChanged in onResponse is
        // enough to redraw.
        adapter = new TripHistoryAdapter(this, trips);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the login screen started from a 401 reply.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            loadTrips();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_button:
                // Offline taps keep the reload panel up without sending a request; online taps
                // restart from page 1 so the list is replaced, not appended.
                if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    showLoading("");
                    pageNum = 1;
                    loadTrips();
                } else {
                    refreshListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
                }
                break;

            case R.id.back_imageView:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_trip);

        initViews();

        // Offline start shows the reload panel so the user can retry from its button.
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            showLoading("");
            loadTrips();
        } else {
            refreshListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // 点击的是哪份行程记录
        HistoryTripInfo trip = trips.get(position);

       // 跳转到行程详情界面
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", trip.getId());
         // from_activity makes the detail screen simply finish on back instead of opening
         // MainActivity.
         intent.putExtra("from_activity", "MyTripActivity");
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent refreshes from page 1: the list jumps to the top and scroll loading stays
        // off until the page-1 reply turns it back on for a full page.
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            pageNum = 1;
            listView.setSelectionAfterHeaderView();
            refreshListView.setScrollLoadEnabled(false);
            loadTrips();
        } else {
            ToastUtils.showToast(this, "数据刷新失败");
        }
    }
}
