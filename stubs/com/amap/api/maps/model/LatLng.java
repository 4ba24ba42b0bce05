// Stand-in for the map SDK's coordinate type; MapJsBridge only names it.
package com.amap.api.maps.model;

public class LatLng {
}
