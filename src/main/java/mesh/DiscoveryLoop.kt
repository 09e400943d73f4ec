/*
 * Every 25 seconds while the manager runs, reconnects bonded devices and restarts Bluetooth
 * discovery if an adapter exists and permissions are granted.
 */
package mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.emoji2.BluetoothPermissions

class DiscoveryLoop(private val owner: MeshManager) {
    suspend fun run(scope: CoroutineScope) {
        while (owner.running && scope.isActive) {
            owner.connectBondedDevices()
            val adapter = owner.bluetoothAdapter
            if (adapter != null && owner.running && BluetoothPermissions.hasNoMissingPermissions(owner.appContext)) {
                runCatching {
                    // Cancels a scan in progress so each pass starts a fresh one; exceptions here
                    // are dropped by runCatching.
                    if (adapter.isDiscovering) adapter.cancelDiscovery()
                    adapter.startDiscovery()
                }
            }
            delay(25_000)
        }
    }
}
