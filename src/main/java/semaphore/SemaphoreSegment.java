/*
 * A kotlinx Segment in a chain linked by id and predecessor, holding SEGMENT_SIZE atomic slots.
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;

public final class SemaphoreSegment extends Segment {
    public final AtomicReferenceArray y = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long id, SemaphoreSegment prev, int i) {
        super(id, prev, i);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    /**
     * Marks the cancelled slot with CANCELLED, then reports the cleaned slot to the base Segment;
     * the array length and the slot count both come from SEGMENT_SIZE, so indices stay in range.
     */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        this.y.set(index, SemaphoreConstants.CANCELLED);
        onSlotCleaned();
    }

    public String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
