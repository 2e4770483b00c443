// Stand-in for the Baidu map SDK's map controller: keeps the map status (target, zoom), overlays,
// info window, my-location data and listeners, with a linear projection around the target by zoom;
// status updates settle on the main looper, telling the status listener.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Screen points to LatLng and back, linear around the map's target at its zoom. */
    public class Projection {
        /**
         * This linear scale matches the Baidu SDK's Mercator projection only near the target and
         * drifts from it as points move farther away.
         */
        private double degreesPerPixel() {
            return 360.0 / (256 * Math.pow(2, zoom));
        }

        public LatLng fromScreenLocation(Point p) {
            double d = degreesPerPixel();
            double cos = Math.cos(Math.toRadians(target.latitude));
            return new LatLng(target.latitude - (p.y - view.getHeight() / 2.0) * d * cos,
                    target.longitude + (p.x - view.getWidth() / 2.0) * d);
        }

        public Point toScreenLocation(LatLng ll) {
            double d = degreesPerPixel();
            double cos = Math.cos(Math.toRadians(target.latitude));
            return new Point((int) Math.round(view.getWidth() / 2.0 + (ll.longitude - target.longitude) / d),
                    (int) Math.round(view.getHeight() / 2.0 - (ll.latitude - target.latitude) / (d * cos)));
        }
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12, minZoom = 3, maxZoom = 21;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocation;
    boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = Math.max(min, Math.min(max, zoom));
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.surface.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.surface.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // No animation: this is exactly setMapStatus, unlike the Baidu SDK, which moves the map
        // over a short time.
        setMapStatus(update);
    }

    /** Moves the map at once; the listener hears of it when the map settles, on the main looper. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        target = update.target == null ? target : update.target;
        zoom = Math.max(minZoom, Math.min(maxZoom, Float.isNaN(update.zoom) ? zoom : update.zoom));
        handler.post(this::settle);
    }

    void zoomBy(float levels) {
        setMapStatus(new MapStatusUpdate(null, zoom + levels));
    }

    private void settle() {
        placeInfoWindow();
        view.surface.invalidate();
        MapStatus status = getMapStatus();
        if (statusListener != null) {
            // Start, change and finish come once each, in one go; the Baidu SDK reports
            // onMapStatusChange repeatedly while the map moves.
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Marker addOverlay(MarkerOptions options) {
        return (Marker) add(new Marker(options.position, options.icon, options.zIndex));
    }

    public Overlay addPolyline(List<LatLng> points) {
        return add(new Overlay(points));
    }

    private Overlay add(Overlay overlay) {
        overlays.add(overlay);
        view.surface.invalidate();
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.surface.invalidate();
    }

    /** Shows the window's view as a child of the map view, above its position. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        View v = infoWindow.view;
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point p = getProjection().toScreenLocation(infoWindow.position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = p.x - v.getMeasuredWidth() / 2;
        params.topMargin = p.y - v.getMeasuredHeight() + infoWindow.yOffset;
        v.setLayoutParams(params);
    }

    /** A tap: the info window if inside it, else the nearest marker within 24dp, else the map. */
    void tap(Point p) {
        if (infoWindow != null) {
            View v = infoWindow.view;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            if (p.x >= params.leftMargin && p.x < params.leftMargin + v.getMeasuredWidth()
                    && p.y >= params.topMargin && p.y < params.topMargin + v.getMeasuredHeight()) {
                if (infoWindow.listener != null) {
                    infoWindow.listener.onInfoWindowClick();
                }
                return;
            }
        }
        Marker nearest = null;
        double best = 24 * view.getResources().getDisplayMetrics().density;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point q = getProjection().toScreenLocation(overlay.points.get(0));
                double d = Math.hypot(q.x - p.x, q.y - p.y);
                if (d <= best) {
                    best = d;
                    nearest = (Marker) overlay;
                }
            }
        }
        if (nearest != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(nearest);
            }
        } else if (mapClickListener != null) {
            // onMapPoiClick is never called, since this map has no POIs, unlike the Baidu SDK when
            // a labelled place is tapped.
            mapClickListener.onMapClick(getProjection().fromScreenLocation(p));
        }
    }
}
