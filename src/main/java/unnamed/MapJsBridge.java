/*
 * Declares the contract for a bridge between script code and a map view: drawing routes from
 * LatLng lists, moving the camera, toggling view state, and running scripts. Results come back
 * through JsFunctionCallback arguments; only getVersion and isReady return a value directly. The
 * interface itself sets no order of calls.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.bailongma.global.Callback;

import java.util.List;

import org.json.JSONObject;

public interface MapJsBridge {
    void addListener(JsFunctionCallback callback);
    void clearAll();
    void dismiss();
    /**
     * Takes the route as a list of LatLng points, with a JSONObject of options, an animate flag
     * and a color string.
     */
    void drawRoute(List<LatLng> points, JSONObject options, boolean animate, String color);
    /**
     * Takes two callback types: a JsFunctionCallback for the result and a Callback for errors,
     * plus a callback name.
     */
    void execute(String script, JsFunctionCallback resultCallback, Callback errorCallback, String callbackName);
    void fetchData(JsFunctionCallback callback);
    void getState(JsFunctionCallback callback);
    String getVersion();
    boolean isReady();
    void putString(String key, String value);
    void queryStatus(JsFunctionCallback callback);
    void refresh();
    void registerCallback(JsFunctionCallback callback);
    void removeItem(String id);
    void reset();
    void requestLocation(JsFunctionCallback callback);
    void requestWithCallback(String url, JsFunctionCallback callback);
    void sendMessage(String message);
    void setCenter(LatLng location);
    void setDuration(long duration);
    void setEnabled(boolean enabled);
    void setIndex(int index);
    void setLevel(int level);
    void setLocked(boolean locked);
    void setMode(int mode);
    void setName(String name);
    /**
     * Edges are passed as four ints in the order left, top, right, bottom.
     */
    void setRect(int left, int top, int right, int bottom);
    void setSource(String source);
    void setTitle(String title);
    void setValue(String key, double value);
    void setVisible(boolean visible);
    void setZoom(int zoom);
    void show();
    void start();
    void stop();
    void subscribe(JsFunctionCallback callback);
    void switchParallelRoad(int roadId);
    void unsubscribe(JsFunctionCallback callback);
    void onComplete();
    /**
     * Pairs an int mode with the callback that receives the outcome.
     */
    void invokeWithIntCallback(int mode, JsFunctionCallback callback);
}
