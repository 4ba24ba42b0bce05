/*
 * A lazily created singleton that looks up the running Application through ActivityThread.
 */
package unnamed;

import android.content.Context;

public class ContextProvider {

    /**
     * Public and static, so other code can replace or clear the instance directly.
     */
    public static ContextProvider instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ContextProvider getInstance() {
        if (instance == null) {
            instance = new ContextProvider();
        }
        return instance;
    }

    public Context getContext() {
        // ActivityThread is hidden API, so it is reached by reflection; null where there is none.
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
