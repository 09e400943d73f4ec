/*
 * Callback for a peer discovery request: on success it posts a searching status through the
 * manager, and failure reasons are ignored.
 */
package mesh;

import android.net.wifi.p2p.WifiP2pManager;

public final class DiscoverPeersActionListener implements WifiP2pManager.ActionListener {

    public final MeshManager manager;

    public void onSuccess() {
        this.manager.notifyStatus("Wi-Fi Direct: поиск соседей");
    }

    public void onFailure(int reason) {
    }

    public DiscoverPeersActionListener(MeshManager meshManager) {
        this.manager = meshManager;
    }
}
