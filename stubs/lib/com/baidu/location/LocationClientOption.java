// Stand-in for the Baidu location SDK LocationClientOption: the settings of a LocationClient; only the scan span changes what the stand-in does (not the vendor's code).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** Milliseconds between fixes; below 1000 means one fix per start. */
    int scanSpan;
    boolean needAddress;
    boolean needDeviceDirect;
    String addrType;
    int priority;
    boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
        this.needAddress = "all".equals(addrType);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
