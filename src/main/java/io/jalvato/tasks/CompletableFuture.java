package io.jalvato.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A value handed from one thread to a waiting one. complete may come before or after await.
 */
public class CompletableFuture<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;

    public void complete(T value) {
        this.value = value;
        done.countDown();
    }

    /**
     * Returns the value, or null if it is not completed within timeoutMs.
     */
    public T await(int timeoutMs) {
        try {
            done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return value;
    }
}
