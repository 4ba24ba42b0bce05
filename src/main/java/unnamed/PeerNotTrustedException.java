/*
 * Checked exception wrapping a trust-check failure; isTrusted reports the public flag, initially
 * false.
 */
package unnamed;

public class PeerNotTrustedException extends Exception {
	public boolean trusted = false;
	
	public PeerNotTrustedException(Throwable cause) {
		super("Peer not trusted by any of the system trust managers.", cause);
	}

	public boolean isTrusted() {
		return trusted;
	}
}
