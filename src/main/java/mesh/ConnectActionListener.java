package mesh;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import kotlin.text.StringsKt;

public final class ConnectActionListener implements WifiP2pManager.ActionListener {

    public final MeshManager manager;
    public final WifiP2pDevice device;
    public final String peerAddress;

    public void onSuccess() {
        MeshManager meshManager = this.manager;
        String deviceName = this.device.deviceName;
        // A blank device name falls back to peerAddress in the log.
        if (StringsKt.isBlank(deviceName)) {
            deviceName = this.peerAddress;
        }
        meshManager.log("Wi-Fi Direct: соединяемся с " + deviceName);
    }

    public void onFailure(int reason) {
        // Forgetting the failed address lets it be attempted again. On success it stays recorded.
        this.manager.getAttemptedAddresses().remove(this.peerAddress);
    }

    public ConnectActionListener(MeshManager manager, WifiP2pDevice device, String peerAddress) {
        this.manager = manager;
        this.device = device;
        this.peerAddress = peerAddress;
    }
}
