/*
 * Fetches pages of bail records from the finance service and gathers them into one list that it
 * hands to a BailListCallback. loadBailList stores the requested page and size, then sends a GET
 * through NetworkManager with this object as the listener. onResponse resets the list on page 1 or
 * appends otherwise, and compares the page length to the page size to decide whether more pages
 * exist.
 */
package com.ixnorio.app.mvp.model;

import com.android.volley.Request.Method;
import com.ixnorio.app.mode.MetaMode;
import com.ixnorio.app.mvp.contract.BailListCallback;
import com.ixnorio.app.mvp.contract.ResponseCallback;
import com.ixnorio.app.net.NetworkManager;
import com.ixnorio.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BailListModel implements ResponseCallback {
  /**
   * The same list is passed to the callback after every page, so it holds all rows loaded since
   * the last page 1.
   */
  private ArrayList<BailItem> items = new ArrayList<>();
  private BailListCallback callback;

  private int pageNum;

  protected HashMap params;
  private int pageSize=0;

  public BailListModel(BailListCallback callback) {
    this.callback = callback;
  }

  public void loadBailList(int pageSize, int pageNum) {
    // Kept so onResponse can tell which page and size the reply belongs to; a second call before
    // the first reply arrives overwrites them.
    this.pageNum = pageNum;
    this.pageSize = pageSize;

    this.params = CommonUtils.newParams();
    params.put("pageNum", String.valueOf(pageNum));
    params.put("pageSize", String.valueOf(pageSize));

    NetworkManager.getInstance().request(Method.GET, CommonUtils.buildFinanceUrl("/service/bail/detail", params), null, this);
  }

  @Override
  public void onResponse(MetaMode info, JSONObject data, String tag) {
    if (info.getCode() == 200) {
      JSONArray bailListJA = data.optJSONArray("bailList");
      // Clearing on page 1 makes a refresh replace the earlier rows instead of adding a second
      // copy of them.
      if(this.pageNum==1)
    	  items.clear();
      int length = bailListJA.length();
      for (int i = 0; i < length; i++) {
        items.add(new BailItem(bailListJA.optJSONObject(i)));
      }
      
      callback.onDataLoaded(items);
      // A short page ends paging: with pageSize 10, a page of 7 rows means no more data, while
      // exactly 10 rows signals more even if the next page turns out empty.
      if(length<this.pageSize){
    	  callback.onNoMoreData();
      }else{
    	  callback.onHasMoreData();
      }
    } else {
      callback.onError(info.getMessage());
    }
  }

  @Override
  public void onFailure(String error, String tag) {
    callback.onError(error);
  }
}
