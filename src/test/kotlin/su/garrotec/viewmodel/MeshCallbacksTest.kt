/*
 * Builds a view model from a fresh store and pushes a status string through its mesh manager. It
 * then runs the main looper's queued tasks, so the callback's update lands before the assertion
 * reads the model's last mesh event.
 */
package su.garrotec.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mesh manager's status reaches the view model through its callback (ViewModelArgDispatcher kind 6) on the main thread. */
@RunWith(RobolectricTestRunner::class)
class MeshCallbacksTest {
    @Test
    fun theMeshStatusReachesTheModel() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        vm.meshManager.notifyStatus("проверка")
        // If the queued main-looper tasks are not run here, the callback may still be waiting when
        // the assertion runs, and it would read the old value.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("проверка", vm.meshLastEvent)
    }
}
