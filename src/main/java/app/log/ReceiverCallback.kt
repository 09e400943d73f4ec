/*
 * Routes Android broadcasts to one of four handlers chosen by mode, casting owner to the type that
 * handler needs. Mode 0 turns the active connection into a numeric network type for a
 * NetworkMonitor. Mode 1 parses the intent for a DispatchTarget. Mode 2 maps charging, battery and
 * storage actions to a boolean for a ConstraintTracker. Any other mode drives a MeshManager from
 * Wi-Fi Direct and Bluetooth events. The owner must match the mode's type, or the cast throws
 * ClassCastException.
 */
package app.log

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import app.dispatch2.DispatchTarget
import app.dispatch2.EventParser
import compat.IntentExtras
import constraints.ConstraintTracker
import androidx.work.Logger as LogTags
import mesh.GroupInfoListener as ConnectionInfoHandler
import mesh.MeshManager
import mesh.WifiPeerListListener
import app.emoji2.BluetoothPermissions

/**
 * owner is cast to a different type per mode, so each receiver instance is tied to one handler for
 * its whole life.
 */
public class ReceiverCallback(val owner: Any, val mode: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (mode) {
            0 -> handleConnectivityChange(context)

            // Skips the sticky value replayed at registration, so only broadcasts sent after
            // registering reach the target.
            1 -> if (!isInitialStickyBroadcast) {
                val receiver = owner as DispatchTarget
                receiver.deliver(
                    EventParser.parse(context, intent, receiver.source, receiver.key)
                )
            }

            2 -> handleConstraintChange(intent)

            else -> handleBluetoothDiscovery(intent)
        }
    }

    private fun handleConnectivityChange(context: Context) {
        val type = currentNetworkType(context)
        val monitor = owner as NetworkMonitor
        // On newer releases a type of 5 is refined through a telephony callback
        if (DeviceInfo.SDK_INT >= Build.VERSION_CODES.S && type == 5) {
            // The callback is registered on the main executor and then unregistered. If either
            // call throws a RuntimeException, the monitor gets the unrefined type 5.
            try {
                val telephony = context.getSystemService("phone") as TelephonyManager
                val callback = TelephonyListener(monitor)
                telephony.registerTelephonyCallback(context.mainExecutor, callback)
                telephony.unregisterTelephonyCallback(callback)
            } catch (e: RuntimeException) {
                NetworkMonitor.update(monitor, 5)
            }
        } else {
            NetworkMonitor.update(monitor, type)
        }
    }

    // Maps the active connection to the monitor's network type code
    private fun currentNetworkType(context: Context): Int {
        // A missing ConnectivityManager or a SecurityException while reading the active network
        // both give 0. No network, or one that is not connected, gives 1.
        val manager = context.getSystemService("connectivity") as ConnectivityManager? ?: return 0
        val info: NetworkInfo? = try {
            manager.activeNetworkInfo
        } catch (e: SecurityException) {
            return 0
        }
        if (info == null || !info.isConnected) {
            return 1
        }
        // Types 0, 4 and 5 fall through to be refined by subtype. Types 1, 6 and 9 map straight to
        // 2, 5 and 7, and any other type gives 8.
        when (info.type) {
            0, 4, 5 -> Unit
            1 -> return 2
            6 -> return 5
            9 -> return 7
            else -> return 8
        }
        // For example, a type 0 connection with subtype 13 yields 5, which on S and later sends
        // handleConnectivityChange down the telephony path. Subtype 20 yields 9 only on Q and
        // later, and 0 before. Unlisted subtypes give 6.
        return when (info.subtype) {
            1, 2 -> 3
            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
            13 -> 5
            18 -> 2
            20 -> if (DeviceInfo.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
            else -> 6
        }
    }

    private fun handleConstraintChange(intent: Intent) {
        val tracker = owner as ConstraintTracker
        // kind picks which actions are honoured, with any kind other than 0 or 1 treated as
        // storage. Unlisted actions and intents without an action leave the tracker unchanged.
        when (tracker.kind) {
            0 -> {
                val action = intent.action ?: return
                LogTags.get()
                when (action) {
                    "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.update(false)
                    "android.os.action.DISCHARGING" -> tracker.update(false)
                    "android.os.action.CHARGING" -> tracker.update(true)
                    "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.update(true)
                }
            }

            1 -> {
                val action = intent.action ?: return
                LogTags.get()
                when (action) {
                    "android.intent.action.BATTERY_LOW" -> tracker.update(false)
                    "android.intent.action.BATTERY_OKAY" -> tracker.update(true)
                }
            }

            else -> {
                val action = intent.action ?: return
                LogTags.get()
                when (action) {
                    "android.intent.action.DEVICE_STORAGE_OK" -> tracker.update(true)
                    "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.update(false)
                }
            }
        }
    }

    private fun handleBluetoothDiscovery(intent: Intent) {
        val service = owner as MeshManager

        // Every branch except device found checks service.running first, and unrecognised actions
        // have no effect.
        when (intent.action) {
            android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                // A missing state extra defaults to disabled, so a running manager then posts the
                // status message instead of discovering peers.
                val state = intent.getIntExtra(
                    android.net.wifi.p2p.WifiP2pManager.EXTRA_WIFI_STATE,
                    android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_DISABLED,
                )
                if (service.running && state == android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    MeshManager.discoverPeers(service)
                } else if (service.running) {
                    service.notifyStatus("Wi-Fi Direct выключен")
                }
            }

            android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                if (service.running) {
                    // Peers are requested only when the p2p manager, a channel and
                    // BluetoothPermissions are all present. The list goes to a
                    // WifiPeerListListener built for the service.
                    val manager = service.p2pManager ?: return
                    val channel = service.channel
                    if (channel == null || !service.running) return
                    if (!BluetoothPermissions.isGranted(service.appContext)) return
                    manager.requestPeers(channel, WifiPeerListListener(service))
                }
            }

            android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                // From Tiramisu on, the NetworkInfo is read through IntentExtras. Older releases
                // use the untyped getParcelableExtra.
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentExtras.networkInfo(intent) as NetworkInfo?
                } else {
                    intent.getParcelableExtra<android.net.NetworkInfo>(
                        android.net.wifi.p2p.WifiP2pManager.EXTRA_NETWORK_INFO
                    )
                }
                // Connection info is requested only when the group reports connected; a null or
                // disconnected info does nothing.
                if (service.running && info?.isConnected == true) {
                    val manager = service.p2pManager ?: return
                    val channel = service.channel
                    if (channel == null || !service.running) return
                    if (!BluetoothPermissions.isGranted(service.appContext)) return
                    manager.requestConnectionInfo(channel, ConnectionInfoHandler(service))
                }
            }

            android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                if (service.running) {
                    // The neighbour count is the size of service.connections at the moment
                    // discovery ends.
                    service.notifyStatus("Mesh поиск завершён, соседей: ${service.connections.size}")
                }
            }

            android.bluetooth.BluetoothDevice.ACTION_FOUND -> {
                val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentExtras.bluetoothDevice(intent) as BluetoothDevice?
                } else {
                    intent.getParcelableExtra<android.bluetooth.BluetoothDevice>(
                        android.bluetooth.BluetoothDevice.EXTRA_DEVICE
                    )
                }
                // Found devices are passed on even when the manager is not running. An intent
                // without a device is dropped.
                if (device != null) service.connectDevice(device)
            }
        }
    }
}
