// Stand-in for the map host's script callback type; MapJsBridge only names it.
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
}
