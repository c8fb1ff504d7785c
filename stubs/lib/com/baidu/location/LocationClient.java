// Stand-in for the Baidu location SDK LocationClient: gives the location set on this machine (system properties yqc.lat, yqc.lng, yqc.province, yqc.city, yqc.district, yqc.address) to the listeners on the main thread (not the vendor's code).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            notifyListeners();
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts locating: the first fix comes at once (posted), then one per scan span if it is 1000 ms or more. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    private void notifyListeners() {
        BDLocation location = currentLocation();
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** The location this machine is at, from system properties (default: the centre of Beijing). */
    static BDLocation currentLocation() {
        double lat = parse(System.getProperty("yqc.lat"), 39.9087);
        double lng = parse(System.getProperty("yqc.lng"), 116.3975);
        String province = System.getProperty("yqc.province", "北京市");
        String city = System.getProperty("yqc.city", "北京市");
        String district = System.getProperty("yqc.district", "东城区");
        String street = System.getProperty("yqc.address");
        if (street == null) {
            street = (province.equals(city) ? city : province + city) + district;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Address address = new Address("中国", province, city, district, street);
        return new BDLocation(lat, lng, time, BDLocation.TypeNetWorkLocation, 40f, address);
    }

    private static double parse(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
