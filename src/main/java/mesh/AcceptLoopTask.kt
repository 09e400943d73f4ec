/*
 * Runs a Bluetooth RFCOMM server loop while the mesh is running. Each pass opens a new listening
 * socket, stores it in the shared btServerSocket field, and blocks in accept. It then hands the
 * socket to onBluetoothConnected as incoming. After a failure it waits 1.5 s before retrying.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class AcceptLoopTask(private val service: MeshManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            while (service.running && scope.isActive) {
                try {
                    // A missing adapter ends the loop instead of retrying; the finally blocks
                    // still run.
                    val adapter = service.bluetoothAdapter ?: break
                    val s = adapter.listenUsingInsecureRfcommWithServiceRecord(
                        "Garrotec Mesh",
                        MeshManager.MESH_UUID,
                    )
                    service.btServerSocket = s
                    val socket = s.accept()
                    service.onBluetoothConnected(socket, "incoming")
                } catch (_: Exception) {
                    if (service.running) delay(1500L)
                } finally {
                    // Close and clear after every pass, so each iteration listens on a fresh
                    // server socket.
                    runCatching { service.btServerSocket?.close() }
                    service.btServerSocket = null
                }
            }
        } finally {
            runCatching { service.btServerSocket?.close() }
            service.btServerSocket = null
        }
    }
}
