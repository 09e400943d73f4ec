package app.log

import android.os.Build

/** The device's API level, read once. */
object DeviceInfo {
    @JvmField
    val SDK_INT: Int = Build.VERSION.SDK_INT
}
