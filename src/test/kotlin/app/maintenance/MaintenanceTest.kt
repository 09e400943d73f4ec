package app.maintenance

import android.os.Looper
import call.AudioRouter
import call.CallState
import call.ProjectionStopCallback
import net.AppUsage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Background maintenance. The end of a screen projection, which Android reports on any thread, runs the
 * maintenance task on the main thread that stops the sharing and tells the call screen the call state; the daily
 * counter of an app's network use clears its counts when the day changes.
 */
@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    @Test
    fun theEndOfAScreenProjectionTellsTheCallScreenOnTheMainThread() {
        val heard = ArrayList<Pair<CallState, Boolean>>()
        AudioRouter.callState = CallState.ACTIVE
        AudioRouter.stateListener = { heard += it to (Looper.myLooper() == Looper.getMainLooper()) }
        try {
            val binder = Thread { ProjectionStopCallback().onStop() }
            binder.start()
            binder.join()
            assertTrue(heard.isEmpty())

            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(CallState.ACTIVE to true), heard)
            assertFalse(AudioRouter.isSharing())
        } finally {
            AudioRouter.stateListener = null
            AudioRouter.callState = CallState.IDLE
        }
    }

    @Test
    fun anAppsDeniedRequestsAreCountedUntilTheDayChanges() {
        val day = 86_400_000L
        var now = 20_000 * day + 5_000
        // As the app's network client builds it: the clock, the per-app counts and today's day number.
        val counter = DailyAppCounter().apply {
            source = { now }
            store = HashMap<String, AppUsage>()
            this.day = now / day
        }
        counter.recordUse("app.maps")
        counter.recordUse("app.maps")
        assertEquals(AppUsage(0, 2, 0L, 0L), counter.getStats("app.maps"))
        assertEquals(AppUsage(0, 0, 0L, 0L), counter.getStats("app.notes"))

        now += day - 5_001
        assertEquals(2, counter.getStats("app.maps").denied)
        now += 1
        assertEquals(AppUsage(0, 0, 0L, 0L), counter.getStats("app.maps"))
    }
}
