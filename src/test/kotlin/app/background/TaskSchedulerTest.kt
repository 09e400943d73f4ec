/*
 * Registers one task twice with the same config, first without and then with background.sync. It
 * checks that enqueue for a SYNC trigger returns null the first time and a value the second time.
 */
package app.background

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** A background run is queued only as checkBackgroundPermission allows: a sync run needs background.sync. */
class TaskSchedulerTest {
    @Test
    fun aSyncRunNeedsTheSyncPermission() {
        val config = BackgroundConfig(true, 30, NetworkMode.NONE, false, true, 60, setOf(BackgroundTrigger.SYNC))
        // The clock is fixed at 1,000 ms, so the result does not hang on real time.
        val scheduler = TaskScheduler(clock = { 1_000L })
        scheduler.register("a", config, setOf("background.run"))
        assertNull(scheduler.enqueue("a", BackgroundTrigger.SYNC, ""))
        // Registering the same id again replaces the permissions it was granted.
        scheduler.register("a", config, setOf("background.run", "background.sync"))
        assertNotNull(scheduler.enqueue("a", BackgroundTrigger.SYNC, ""))
    }
}
