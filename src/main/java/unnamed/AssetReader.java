/*
 * Reads an entire stream as UTF-8 text and closes it, so the caller hands over ownership of the
 * stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetReader {

    public static String readString(InputStream in) throws IOException {
        // Try-with-resources closes the given stream even when reading throws.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
