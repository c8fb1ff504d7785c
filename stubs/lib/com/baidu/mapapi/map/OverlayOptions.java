// Stand-in for the Baidu map SDK OverlayOptions: the description of something to put on the map (not the vendor's code).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
