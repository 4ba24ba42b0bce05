/*
 * Hands out random UUID strings as ids and stores nothing between calls.
 */
package unnamed;

import java.util.UUID;

public class DeviceIdProvider {

    // A new random id at each call, so each session gets its own apdid.
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
