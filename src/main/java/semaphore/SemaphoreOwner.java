/*
 * Holds a no-owner marker symbol and a helper that releases a kotlinx Mutex without naming an
 * owner.
 */
package semaphore;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;

public abstract class SemaphoreOwner {
    public static final Symbol NO_OWNER = new Symbol("NO_OWNER");

    /**
     * The argument must be a kotlinx Mutex, or the cast throws ClassCastException.
     */
    public static void unlock(Object jobHandle) {
        ((Mutex) jobHandle).unlock(null);
    }
}
