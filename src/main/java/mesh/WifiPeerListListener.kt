package mesh

import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager

class WifiPeerListListener(private val owner: MeshManager) : WifiP2pManager.PeerListListener {
    override fun onPeersAvailable(peers: WifiP2pDeviceList) {
        // Only devices whose primary device type yields "10" or "1" are tried.
        val targets = peers.deviceList.filter { device ->
            if (device.deviceAddress.isBlank()) return@filter false
            val raw = device.primaryDeviceType.orEmpty()
            val head = raw.substringBefore('-')
            when (head) {
                "10", "1" -> true
                else -> false
            }
        }
        for (device in targets) {
            // Manager, channel and running state are re-read for each device because they can
            // change while the loop runs.
            val manager = owner.wifiP2pManager ?: continue
            val channel = owner.p2pChannel ?: continue
            val address = device.deviceAddress
            if (!owner.running) continue
            // The add fails for an address already tried, so each peer gets at most one connect
            // attempt.
            if (address.isBlank() || !owner.attemptedAddresses.add(address)) continue
            val config = WifiP2pConfig().apply {
                deviceAddress = address
                wps.setup = WpsInfo.PBC
                // An intent of 7 sits in the middle of the 0-15 range, so neither side is strongly
                // preferred as group owner.
                groupOwnerIntent = 7
            }
            manager.connect(
                channel,
                config,
                CapsMode(owner, device, address)
            )
        }
    }
}
