package semaphore;

import keys.KeyPurpose;

public abstract class SemaphoreOwner {
    public static final KeyPurpose NO_OWNER = new KeyPurpose("NO_OWNER", 5, false);

    /**
     * jobHandle must be a Mutex, or the cast throws ClassCastException.
     */
    public static void unlock(JobHandle jobHandle) {
        ((Mutex) jobHandle).f(null);
    }
}
