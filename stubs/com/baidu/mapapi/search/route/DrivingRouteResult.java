// Stand-in for the Baidu route search SDK's driving result; the stand-in search only answers walking searches.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
