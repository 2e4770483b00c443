package com.ixnorio.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.network.NetworkManager;
import com.ixnorio.app.util.ApiUrls;
import com.ixnorio.app.util.DensityUtils;
import com.ixnorio.app.util.NetworkUtils;
import com.ixnorio.app.util.ToastUtils;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;

public class FundDetailActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    TextView titleView;
    LinearLayout noDataLayout;
    LinearLayout reloadLayout;

    PullToRefreshListView pullListView;
    ListView listView;

    /**
     * Pages are numbered from 1, so the first request asks for page 1.
     */
    int pageNum = 1;
    boolean canLoadMore = true;

    /**
     * Rebuilds the parameter map on every call, so only the current page number and the fixed page
     * size of 20 are sent. The result arrives through this activity's callbacks.
     */
    final void loadOrders() {
        params = ApiUrls.getCommonParams();
        params.put("pageNum", String.valueOf(this.pageNum));
        params.put("pageSize", String.valueOf(20));
        NetworkManager.getInstance().request(
                0, ApiUrls.getUrl("/service/bicycle/orders", params), null, this);
    }

    /**
     * The counter is advanced before the request, so successive calls ask for pages 2, 3 and
     * onward.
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

        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);

        // A value of 0 is fully transparent, so list rows show no cache tint or selection
        // highlight.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        // With no divider drawable, the height below only leaves a blank 10dp gap between rows; at
        // density 2.0 that is 20px.
        listView.setDivider(null);
        int dividerHeight = DensityUtils.dpToPx(this, 10.0F);
        listView.setDividerHeight(dividerHeight);
        listView.setVerticalScrollBarEnabled(false);
        pullListView.setOnRefreshListener(new RefreshHandler(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);

        initViews();

        // When offline, no request is sent and only the reload layout stays visible.
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            showLoading("");
            loadOrders();
        } else {
            pullListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
            ToastUtils.show(this, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onDataLoaded(MetaMode meta, JSONObject result, String apiName) {

    }

    @Override
    public void onLoadFailed(String url, String msg) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
