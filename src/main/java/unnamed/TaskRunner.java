/*
 * Runs background work on one shared thread, so tasks run one at a time in the order they were
 * submitted.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }
}
