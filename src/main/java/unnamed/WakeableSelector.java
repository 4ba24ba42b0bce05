/*
 * Wraps an NIO Selector and uses a semaphore gate to tell whether a select is in progress when
 * wakeup runs. select empties the gate before blocking and refills it afterward, so wakeup only
 * waits on the gate when it can take a permit.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WakeableSelector implements Closeable {
	public AtomicBoolean wakingUp = new AtomicBoolean(false);
	public Semaphore gate = new Semaphore(0);

	public Selector selector;

	public WakeableSelector(Selector selector) {
		this.selector = selector;
	}

	@Override
	public void close() throws IOException {
		selector.close();
	}

	public boolean isOpen() {
		return selector.isOpen();
	}

	public int selectNow() throws IOException {
		return selector.selectNow();
	}

	public void select(long timeout) throws IOException {
		try {
			this.gate.drainPermits();
			selector.select(timeout);
		} finally {
			// In finally so the gate refills even if select throws.
			this.gate.release(Integer.MAX_VALUE);
		}
	}

	// Waits up to 100 times 10 ms on the gate; returns true if interrupted while waiting.
	public boolean acquireGate() {
		boolean interrupted = false;

		for (int i = 0; i < 100; i++) {
			try {
				// The result is ignored: each try either takes a permit or times out, so all 100
				// tries run unless interrupted.
				this.gate.tryAcquire(10, TimeUnit.MILLISECONDS);
				continue;
			} catch (InterruptedException e) {
				interrupted = true;
			}

			break;
		}

		return interrupted;
	}

	public void selectBlocking() throws IOException {
		this.select(0);
	}

	public Set<SelectionKey> selectedKeys() {
		return selector.selectedKeys();
	}

	public void wakeup() {
		// An empty gate means a select is running or none has run yet.
		boolean selecting = !this.gate.tryAcquire();
		selector.wakeup();
		if (selecting) {
			return;
		}

		// Another waker is already waiting on the gate, so this one only wakes the selector again.
		if (this.wakingUp.getAndSet(true)) {
			selector.wakeup();
			return;
		}

		try {
			if (this.acquireGate()) {
				// acquireGate swallowed the interrupt; restore it for the caller.
				Thread.currentThread().interrupt();
			}
			selector.wakeup();
		} finally {
			this.wakingUp.set(false);
		}
	}

	public Set<SelectionKey> keys() {
		return selector.keys();
	}

	public Selector getSelector() {
		return selector;
	}
}
