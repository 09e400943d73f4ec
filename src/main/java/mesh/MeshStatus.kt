/*
 * Snapshot of the mesh's state: whether it runs, which radios are available, peer and queue
 * counts, missing permissions and the latest event.
 */
package mesh

data class MeshStatus(
    val running: Boolean,
    val bluetoothAvailable: Boolean,
    val wifiDirectAvailable: Boolean,
    val peers: Int,
    val identifiedPeers: Int,
    val bluetoothPeers: Int,
    val wifiPeers: Int,
    val queued: Int,
    val carrying: Int,
    val carryingFor: Int,
    val missingPermissions: ArrayList<String>,
    val lastEvent: String
)
