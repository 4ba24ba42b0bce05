/*
 * Tests WakeableSelector over a real java.nio Selector. The first test parks a thread in
 * selectBlocking and checks that wakeup from another thread lets it finish. It then checks that
 * wakeup still returns with no select waiting, and that close leaves it closed. The second test
 * registers a pipe's read side on the wrapped selector and checks what selectNow, keys and
 * selectedKeys report before and after a byte arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public class WakeableSelectorTest {

    /**
     * The timeout fails the test instead of hanging it if wakeup never reaches the blocked select.
     */
    @Test(timeout = 10000)
    public void wakeupReturnsABlockedSelect() throws Exception {
        WakeableSelector selector = new WakeableSelector(Selector.open());
        Thread selecting = new Thread(() -> {
            // Any exception just ends the thread; only whether the thread ended is checked.
            try {
                selector.selectBlocking();
            } catch (Exception ignored) {
            }
        });
        selecting.start();
        // The pause gives the thread time to enter selectBlocking, so wakeup most likely hits a
        // select that is already blocked.
        Thread.sleep(200);
        selector.wakeup();
        // The join is bounded, so isAlive being false means the select returned within five
        // seconds.
        selecting.join(5000);
        assertFalse(selecting.isAlive());

        // Nothing selects now; wakeup still returns.
        selector.wakeup();
        selector.close();
        assertFalse(selector.isOpen());
    }

    @Test
    public void passesTheWrappedSelectorsAnswersOn() throws Exception {
        WakeableSelector selector = new WakeableSelector(Selector.open());
        Pipe pipe = Pipe.open();
        // A channel must be non-blocking before it can be registered with a Selector, or register
        // throws.
        pipe.source().configureBlocking(false);
        SelectionKey key = pipe.source().register(selector.getSelector(), SelectionKey.OP_READ);
        // Nothing has been written yet, so no key is ready and the count is 0.
        assertEquals(0, selector.selectNow());

        pipe.sink().write(ByteBuffer.wrap(new byte[]{1}));
        // One byte in the pipe makes the source readable, so exactly one key, the one registered
        // above, is counted.
        assertEquals(1, selector.selectNow());
        assertEquals(Set.of(key), selector.keys());
        assertTrue(selector.selectedKeys().contains(key));
        selector.close();
    }
}
