/*
 * Records one errorReport event through RecordService, carrying the app's package and the device's
 * manufacturer, model and SDK level.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.dtf.face.log.RecordService;

public class ErrorReporter {

    public static void report(Context context) {
        // ensureContext may give null, so the package is then reported as unknown.
        String packageName = context != null ? context.getPackageName() : "unknown";
        // The arguments after the event name alternate key then value, for example "model"
        // followed by Build.MODEL.
        RecordService.getInstance().recordEvent(4, "errorReport", "package", packageName,
                "manufacturer", Build.MANUFACTURER, "model", Build.MODEL,
                "sdk", String.valueOf(Build.VERSION.SDK_INT));
    }
}
