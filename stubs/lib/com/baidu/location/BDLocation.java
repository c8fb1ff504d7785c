// Stand-in for the Baidu location SDK BDLocation: one location fix (not the vendor's code).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String time;
    private final int locType;
    private final float radius;
    private final Address address;

    BDLocation(double latitude, double longitude, String time, int locType, float radius, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.locType = locType;
        this.radius = radius;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h; a network fix has none. */
    public float getSpeed() {
        return 0f;
    }

    /** Satellites used; a network fix uses none. */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getAddrStr() {
        return address.address;
    }

    public Address getAddress() {
        return address;
    }
}
