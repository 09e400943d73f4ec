/*
 * Makes one outgoing RFCOMM connection and passes the socket to onBluetoothConnected. Every
 * failure is swallowed. The address always leaves pendingDevices, so a later attempt can be
 * queued.
 */
package mesh

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

internal class BluetoothConnectTask(
    private val service: MeshManager,
    private val device: BluetoothDevice,
    private val address: String,
) {
    suspend operator fun invoke() {
        try {
            service.cancelBluetoothDiscovery()
            val s = device.createInsecureRfcommSocketToServiceRecord(MeshManager.MESH_UUID)
            try {
                s.connect()
            } catch (e: Exception) {
                // Close the socket that failed to connect before rethrowing, so it is not left
                // open.
                try {
                    s.close()
                } catch (_: Exception) {
                }
                throw e
            }
            service.onBluetoothConnected(s, "outgoing")
        } catch (_: Exception) {
        } finally {
            service.pendingDevices.remove(address)
        }
    }
}
