// Stand-in for the Baidu map SDK MapView: a plain view that draws its markers on a flat colour around the map centre and turns taps into marker or map clicks (not the vendor's code).
package com.baidu.mapapi.map;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private float downX;
    private float downY;
    private boolean tapping;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getBackground() == null) {
            // This stub draws only a flat colour as ground, while the Baidu SDK's MapView renders
            // map tiles.
            setBackgroundColor(0xFFF2EFE9);
        }
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This stub only stores the flag and draws no zoom buttons or scale bar, unlike the Baidu SDK.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    /**
     * Empty in this stub, while in the Baidu SDK onResume and onPause resume and pause the map's
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen pixels per degree of longitude (Web Mercator, 256-pixel tiles). */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.zoom) / 360.0 * getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85, Math.min(85, latitude));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private PointF toScreen(LatLng p) {
        double ppd = pixelsPerDegree();
        float x = (float) (getWidth() / 2.0 + (p.longitude - map.center.longitude) * ppd);
        float y = (float) (getHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(map.center.latitude)) * ppd);
        return new PointF(x, y);
    }

    private LatLng fromScreen(float x, float y) {
        double ppd = pixelsPerDegree();
        double lng = map.center.longitude + (x - getWidth() / 2.0) / ppd;
        double my = mercatorY(map.center.latitude) - (y - getHeight() / 2.0) / ppd;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(my))) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = 8 * getResources().getDisplayMetrics().density;
        for (Marker m : map.markers()) {
            PointF p = toScreen(m.position);
            Bitmap icon = m.icon != null ? m.icon.getBitmap(getResources()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - r, r, paint);
            }
        }
    }

    /** The top-most marker whose picture covers the point, or null. */
    private Marker markerAt(float x, float y) {
        float r = 8 * getResources().getDisplayMetrics().density;
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            PointF p = toScreen(m.position);
            Bitmap icon = m.icon != null ? m.icon.getBitmap(getResources()) : null;
            float halfW = icon != null ? icon.getWidth() / 2f : r;
            float h = icon != null ? icon.getHeight() : 2 * r;
            if (x >= p.x - halfW && x <= p.x + halfW && y >= p.y - h && y <= p.y) {
                return m;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tapping = false;
                    map.dispatchTap(markerAt(event.getX(), event.getY()), fromScreen(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
        }
        return true;
    }
}
