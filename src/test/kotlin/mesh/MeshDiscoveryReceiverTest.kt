package mesh

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The running mesh hears the system's Bluetooth and Wi-Fi Direct broadcasts through its receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeshDiscoveryReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val mesh = MeshManager(context)

    @After
    fun stop() = mesh.stop()

    @Test
    fun discoveryEndAndWifiDirectOffAreReportedWhileTheMeshRuns() {
        val events = mutableListOf<String>()
        mesh.start("pk-me", "cpk-me")
        mesh.onStateChanged = { events.add(it.lastEvent) }

        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        context.sendBroadcast(
            Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED)
        )
        shadowOf(Looper.getMainLooper()).idle()

        // The mesh's own loops report too (its Wi-Fi Direct listener); the two broadcasts are answered in order.
        assertEquals(listOf("Mesh поиск завершён, соседей: 0", "Wi-Fi Direct выключен"), events.filter { it.startsWith("Mesh поиск") || it == "Wi-Fi Direct выключен" })
    }
}
