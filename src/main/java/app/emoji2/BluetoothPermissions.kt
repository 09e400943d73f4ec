/*
 * Works out which runtime permissions the Bluetooth mesh needs on the running Android version, and
 * which of them are still ungranted. hasNoMissingPermissions and isGranted both come down to
 * whether missingPermissions returns an empty list.
 */
package app.emoji2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.util.PermissionCompat

object BluetoothPermissions {
    /**
     * The list is rebuilt from SDK_INT on every read. Android 12 and up need the three new
     * Bluetooth permissions, plus NEARBY_WIFI_DEVICES from Android 13 or fine location on 12;
     * older versions need the legacy pair plus fine location.
     */
    val requiredPermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            buildList {
                add(Manifest.permission.BLUETOOTH_CONNECT)
                add(Manifest.permission.BLUETOOTH_SCAN)
                add(Manifest.permission.BLUETOOTH_ADVERTISE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    add(Manifest.permission.NEARBY_WIFI_DEVICES)
                } else {
                    add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        } else {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

    /**
     * Returns a new mutable list, kept in requiredPermissions order, of every permission not
     * reported as PERMISSION_GRANTED.
     */
    fun missingPermissions(context: Context): ArrayList<String> {
        return requiredPermissions.filterTo(ArrayList()) {
            PermissionCompat.checkSelfPermission(
                context,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun hasNoMissingPermissions(context: Context): Boolean {
        return missingPermissions(context).isEmpty()
    }

    /** Every permission the mesh needs is granted (the name the mesh receiver calls). */
    fun isGranted(context: Context): Boolean = hasNoMissingPermissions(context)
}
