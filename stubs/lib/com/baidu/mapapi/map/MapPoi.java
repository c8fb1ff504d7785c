// Stand-in for the Baidu map SDK MapPoi: a map's own point of interest (the stand-in map has none) (not the vendor's code).
package com.baidu.mapapi.map;

public final class MapPoi {
}
