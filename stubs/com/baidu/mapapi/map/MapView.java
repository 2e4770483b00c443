// Stand-in for the Baidu map SDK's MapView: a FrameLayout holding the SDK's four child views (the
// map surface drawing overlays, a logo, zoom controls, a scale bar); a tap goes to the info window,
// else the nearest marker, else the map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    final View surface;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }
        };
        addView(surface);
        TextView logo = new TextView(context);
        logo.setText("地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> map.zoomBy(1));
        zoomControls.setOnZoomOutClickListener(v -> map.zoomBy(-1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        TextView scale = new TextView(context);
        scale.setText("比例尺");
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    // Nothing runs in the background here, so pausing and resuming have nothing to stop or restart.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a tap; the SDK's map also pans and pinch-zooms, which this
        // one does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    private void drawMap(Canvas canvas) {
        // A flat colour stands in for the map tiles the SDK draws.
        canvas.drawColor(0xFFF2EFE9);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BaiduMap.Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            Point last = null;
            paint.setColor(0xFF3385FF);
            paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
            for (LatLng ll : overlay.points) {
                Point p = projection.toScreenLocation(ll);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                }
                last = p;
            }
            if (overlay instanceof Marker) {
                android.graphics.Bitmap icon = ((Marker) overlay).icon == null ? null : ((Marker) overlay).icon.bitmap(getContext());
                if (icon != null) {
                    canvas.drawBitmap(icon, last.x - icon.getWidth() / 2f, last.y - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(last.x, last.y, 8, paint);
                }
            }
        }
        MyLocationData me = map.myLocation;
        if (me != null && map.myLocationEnabled) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(map.myLocationConfiguration == null ? 0x553385FF : map.myLocationConfiguration.accuracyCircleFillColor);
            float metresPerPixel = (float) (111320 * 360 / (256 * Math.pow(2, map.getMapStatus().zoom)));
            canvas.drawCircle(p.x, p.y, Math.max(12, me.accuracy / metresPerPixel), paint);
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }
}
