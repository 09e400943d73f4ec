package semaphore;

import internal.SystemProps;

import keys.KeyPurpose;

public abstract class SemaphoreConstants {
    /**
     * Distinct marker instances stored in segment slots.
     */
    public static final KeyPurpose PERMIT = new KeyPurpose("PERMIT", 5, false);
    public static final KeyPurpose TAKEN = new KeyPurpose("TAKEN", 5, false);
    public static final KeyPurpose BROKEN = new KeyPurpose("BROKEN", 5, false);
    public static final KeyPurpose CANCELLED = new KeyPurpose("CANCELLED", 5, false);
    public static final int MAX_SPIN_CYCLES = SystemProps.intProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Every SemaphoreSegment array has this length, so a negative value makes segment construction
     * throw.
     */
    public static final int SEGMENT_SIZE = SystemProps.intProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
