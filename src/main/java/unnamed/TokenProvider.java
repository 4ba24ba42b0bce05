/*
 * Keeps two separate token maps, guard and apdid, each filled with a random UUID the first time a
 * certify id is asked for. Repeated calls with the same id return the same token from one map,
 * while the two maps give unrelated tokens.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TokenProvider {

    public static Map<String, String> guardTokens = new ConcurrentHashMap<>();
    public static Map<String, String> apdidTokens = new ConcurrentHashMap<>();

    public static String getGuardToken(String certifyId) {
        return tokenFor(guardTokens, certifyId);
    }

    public static String getApdidToken(String certifyId) {
        return tokenFor(apdidTokens, certifyId);
    }

    // Made once for a certify id and kept, so the same id gives the same token.
    public static String tokenFor(Map<String, String> tokens, String certifyId) {
        // A null or empty id gives null and is never stored.
        if (TextUtils.isEmpty(certifyId)) {
            return null;
        }
        // computeIfAbsent on a ConcurrentHashMap makes creation atomic, so two threads asking at
        // once get the same token.
        return tokens.computeIfAbsent(certifyId, id -> UUID.randomUUID().toString());
    }
}
