package io.jalvato.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background executor. Its pool grows as needed, so the 5 s timer and the delayed
 * session saves run while InitializerTask is still waiting.
 */
public class JalvaToExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void startBackgroundTask(Runnable task) {
        executor.execute(task);
    }
}
