// Stand-in for the map host's callback type; MapJsBridge only names it.
package com.bailongma.global;

public interface Callback {
}
