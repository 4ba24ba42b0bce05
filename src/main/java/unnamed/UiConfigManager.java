/*
 * Builds a CustomUIConfig from a type and a value, and keeps the latest one in a static field
 * until reset clears it.
 */
package unnamed;

import com.dtf.face.config.CustomUIConfig;

public class UiConfigManager {

    /**
     * The cached UI config, dropped by reset.
     */
    public static CustomUIConfig customUiConfig;

    public static CustomUIConfig createCustomUiConfig(int paramType, String paramValue) {
        // Each call replaces the previously cached config.
        customUiConfig = new CustomUIConfig(paramType, paramValue);
        return customUiConfig;
    }

    public static void reset() {
        customUiConfig = null;
    }
}
