/*
 * Route overlay for RoutePlanActivity. It supplies start and end marker icons only when the
 * activity's showIcons flag is set; otherwise both icons are null.
 */
package com.ixnorio.app.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.ixnorio.app.R;
import com.ixnorio.app.overlay.RouteOverlay;

class RoutePlanOverlay extends RouteOverlay {

    final RoutePlanActivity activity;

    public RoutePlanOverlay(RoutePlanActivity activity, BaiduMap baiduMap) {
        super(baiduMap);
        this.activity = activity;
    }

    @Override
    public BitmapDescriptor getStartIcon() {
        if (activity.showIcons) {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        }
        // The flag is read on each call rather than at construction.
        return null;
    }

    @Override
    public BitmapDescriptor getEndIcon() {
        if (activity.showIcons) {
            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
        }
        return null;
    }
}
