package com.ixnorio.app.overlay;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图上一组覆盖物的回调：点击属于这组覆盖物的标记时返回 true
 */
public interface OverlayCallback extends BaiduMap.OnMarkerClickListener {
}
