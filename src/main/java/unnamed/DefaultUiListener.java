package unnamed;

import com.dtf.face.api.IDTUIListener;

/**
 * Handed out by VerifySession when the caller sets no UI listener of its own.
 */
public class DefaultUiListener implements IDTUIListener {
}
