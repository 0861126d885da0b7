package com.tencent.btts.util;

/**
 * A timed wait that others can cut short with notifyAllEx, and that a checker can refuse while
 * it says waiting makes no more sense (e.g. once playback is stopped).
 */
public class WaitMonitor {

    public interface WaitChecking {
        boolean waitable();
    }

    private final Object lock = new Object();
    private long notifyCount = 0;

    /**
     * Waits up to timeoutMs. Returns true when the whole time passed and the checker (if any)
     * still allows waiting; false when the checker refuses, before or after, or when notifyAllEx
     * or an interrupt ended the wait early.
     */
    public boolean waitEx(long timeoutMs, WaitChecking checking) {
        if (checking != null && !checking.waitable()) {
            return false;
        }
        synchronized (lock) {
            long count = notifyCount;
            long deadline = System.currentTimeMillis() + timeoutMs;
            long left = timeoutMs;
            while (left > 0 && count == notifyCount) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
                left = deadline - System.currentTimeMillis();
            }
            if (count != notifyCount) {
                return false;
            }
        }
        return checking == null || checking.waitable();
    }

    /** Ends every wait in progress. */
    public void notifyAllEx() {
        synchronized (lock) {
            notifyCount++;
            lock.notifyAll();
        }
    }
}
