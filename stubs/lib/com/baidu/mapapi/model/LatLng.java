// Stand-in for the Baidu map SDK LatLng: a latitude/longitude pair in degrees (not the vendor's code).
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;
    /** The same values times one million. */
    public final double latitudeE6;
    public final double longitudeE6;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeE6 = latitude * 1e6;
        this.longitudeE6 = longitude * 1e6;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
