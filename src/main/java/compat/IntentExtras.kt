package compat

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pManager

/** The typed parcelable getters (API 33) for the extras the broadcast receivers read. */
object IntentExtras {
    @JvmStatic
    fun networkInfo(intent: Intent): Any? = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO, NetworkInfo::class.java)

    @JvmStatic
    fun bluetoothDevice(intent: Intent): Any? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
}
