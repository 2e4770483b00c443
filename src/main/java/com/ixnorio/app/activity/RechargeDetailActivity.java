/*
 * Shows the wallet's transaction history as a paged pull-to-refresh list. requestPage sends a GET
 * for the current pageNum with a page size of 20, and loadNextPage advances the page first.
 * onResponse appends rows to dataList, the list the adapter was built over, or rolls pageNum back,
 * and onError rolls pageNum back. A page shorter than 20 rows turns scroll loading off. Without a
 * network the reload panel is shown, and its button restarts from page one.
 */
package com.ixnorio.app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.ixnorio.app.R;
import com.ixnorio.app.adapter.RechargeDetailAdapter;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mode.RechargeData;
import com.ixnorio.app.pullrefresh.PullToRefreshListView;
import com.ixnorio.app.util.NetworkUtil;
import com.ixnorio.app.util.ToastUtils;
import com.ixnorio.app.util.CommonUtils;
import com.ixnorio.app.net.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeDetailActivity extends BaseActivity {
	
	TextView titleView;
	
	private TextView noDataTextView;
	
    LinearLayout reloadLayout;
    LinearLayout noDataLayout;
	
	PullToRefreshListView refreshListView;
	ListView listView;
	
	private RechargeDetailAdapter adapter;
	int pageNum=1;
	boolean hasMore=true;	
	private ArrayList<RechargeData> dataList = new ArrayList<>();
	
	/**
	 * Paging values go into the GET URL, so the body is null. The page size of 20 must match the
	 * size < 20 check in onResponse.
	 */
	final void requestPage() {
		
		params = CommonUtils.newParams();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize",String.valueOf(20));
		NetworkManager.getInstance().request(Method.GET, CommonUtils.buildFinanceUrl("/service/balance/detail",params),  null, this);

	}
	
    /**
     * Increments pageNum before requesting; a failed reply steps it back, so the same page is
     * asked for again next time.
     */
    final void loadNextPage() {
		pageNum++;
		requestPage();
	}
    
    
 
  
	/**
	 * Codes other than 200 change nothing on screen but step a raised page number back, and the
	 * refresh indicators are still stopped below.
	 */
	@Override
	public void onResponse(MetaMode metaMode, JSONObject result, String url) {
		
		System.out.println("result:" + result);
        if(metaMode.getCode() == 200){
        	
        		JSONArray resultArray = result.optJSONArray("balanceList");
				
				int size = resultArray.length();
				if(size > 0){
					
					noDataLayout.setVisibility(View.GONE);
					reloadLayout.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					
					// Page 1 replaces the list, whether from the first load or a reload; later
					// pages append to it.
					if (pageNum == 1) {								
						dataList.clear();
					}
					
					for(int i=0;i<size;i++){
						
						dataList.add(new RechargeData(resultArray.optJSONObject(i)));
					}
					
					adapter.notifyDataSetChanged();
					
					// A page with fewer than 20 rows is treated as the last one. For example, 20
					// rows keep scroll loading on, while 7 rows turn it off.
					if (size < 20) {
						hasMore = false;
						refreshListView.setScrollLoadEnabled(false);
					} else {
						hasMore = true;
						refreshListView.setScrollLoadEnabled(true);
					}
					
				
				}else{
					//没有数据
					if (pageNum == 1) {		
						// An empty first page shows the no-data panel. An empty later page only
						// ends scroll loading and keeps the rows already shown.
						noDataLayout.setVisibility(View.VISIBLE);
						reloadLayout.setVisibility(View.GONE);
						refreshListView.setVisibility(View.GONE);
					}else{
						hasMore = false;
						refreshListView.setScrollLoadEnabled(false);
					
					}
					
				}
			
        	
			
		} else if (pageNum > 1) {
			pageNum--;
		}
		
		// Both indicators are stopped on every path, so neither a pull refresh nor a scroll load
		// stays spinning.
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();
	}

	@Override
	public void onError(String errorMsg, String url) {
		// Undoes the increment from loadNextPage; for example, a failed request for page 3 leaves
		// pageNum at 2. Page 1 is never lowered.
		if (pageNum > 1) {
			pageNum--;
		}
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();
		ToastUtils.showToast(this, errorMsg);
		
	}

	

	public void initViews() {
		titleView = (TextView)findViewById(R.id.title_textView);
		titleView.setText("钱包明细");
		
		noDataTextView = (TextView)findViewById(R.id.no_data_view);
		noDataTextView.setText("暂无记录");
		
		reloadLayout = (LinearLayout)findViewById(R.id.reload_layout_view);
		noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout_view);
	
		 findViewById(R.id.reload_button).setOnClickListener(this);
		 findViewById(R.id.back_imageView).setOnClickListener(this);
		 
		 refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		 listView = refreshListView.getRefreshableView();
		 // More rows load when the list is scrolled to the end, not when it is pulled up;
		 // onResponse switches this on and off later.
		 refreshListView.setPullLoadEnabled(false);
		 refreshListView.setScrollLoadEnabled(true);
		 listView.setCacheColorHint(Color.TRANSPARENT);
		 listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		refreshListView.setOnRefreshListener(new RechargeDetailRefreshListener(this));
		// The adapter is built over dataList, which onResponse fills in place before calling
		// notifyDataSetChanged.
		adapter = new RechargeDetailAdapter(this,dataList);
		listView.setAdapter(adapter);
		 
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_button:
			// Retrying resets to page 1 so that onResponse clears the old rows.
			if(NetworkUtil.isNetworkAvailable(this.getBaseContext())){
				
				showLoading("");
    			pageNum=1;
    			requestPage();
			}else{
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs this layout to contain the pull-to-refresh list, the reload panel and
		// the no-data panel.
		setContentView(R.layout.activity_my_trip);
		initViews();
		if(NetworkUtil.isNetworkAvailable(this.getBaseContext())){
			
			showLoading("");
			requestPage();
		}else{
			refreshListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			reloadLayout.setVisibility(View.VISIBLE);
			ToastUtils.showToast(this, getResources().getString(R.string.no_internet));
		}
		
		
	
	}

	

}
