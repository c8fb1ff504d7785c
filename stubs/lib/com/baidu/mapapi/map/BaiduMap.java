// Stand-in for the Baidu map SDK BaiduMap: keeps the markers, centre and zoom of a MapView and calls the app's listeners on touches and taps (not the vendor's code).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    /** Centre before the app sets one: the centre of Beijing. */
    LatLng center = new LatLng(39.9087, 116.3975);
    float zoom = 12;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3, Math.min(21, update.zoom));
        }
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The stand-in never opens an info window, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** Markers in drawing order: lowest z-index first. */
    List<Marker> markers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return markers;
    }

    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap on a marker goes to the marker listener; a tap elsewhere to the map listener. */
    void dispatchTap(Marker hit, LatLng point) {
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
