// Stand-in for the Baidu location SDK BDLocationListener: receives location fixes on the main thread (not the vendor's code).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
