/*
 * Reacts to Wi-Fi Direct connection info once a group exists. The group owner only reports its
 * role. A client builds a "wifi:<owner host>:37373" key and launches a WifiConnectTask for it on
 * the manager's coroutine scope. The manager's running flag, connection map and attempted-address
 * set together decide whether a connection starts.
 */
package mesh;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.net.InetAddress;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;

public final class GroupInfoListener implements WifiP2pManager.ConnectionInfoListener {

    public final MeshManager manager;

    public GroupInfoListener(MeshManager meshManager) {
        this.manager = meshManager;
    }

    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        WifiP2pInfo info = wifiP2pInfo;
        // Nothing happens until a group is formed and the owner address is known.
        if (info.groupFormed) {
            InetAddress groupOwnerAddress = info.groupOwnerAddress;
            if (groupOwnerAddress != null) {
                if (info.isGroupOwner) {
                    manager.notifyStatus("Wi-Fi Direct: это устройство group owner");
                } else {
                    String host = groupOwnerAddress.getHostAddress();
                    // A null host is treated as empty, and the blank check below then skips it.
                    if (host == null) {
                        host = "";
                    }
                    String owner = host;
                    if (!StringsKt.isBlank(owner)) {
                        String key = "wifi:" + owner + ":37373";
                        // The add both tests and reserves the key, so repeated info callbacks for
                        // the same owner launch no second task while the key stays in the set.
                        if (manager.getRunning() && !manager.getConnections().containsKey(key) && manager.getAttemptedAddresses().add(key)) {
                            BuildersKt.launch(manager.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, cont) -> new WifiConnectTask(owner, manager, key).invoke((kotlin.coroutines.Continuation) cont));
                        }
                    }
                }
            }
        }
    }
}
