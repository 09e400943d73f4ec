package app.attachment

import android.content.pm.PackageManager
import androidx.annotation.RequiresApi

/** PackageManager flag objects for the API 33+ query overloads that AppScanner calls. */
@RequiresApi(33)
object AppConstants {
    /** No resolve flags: every launcher activity. */
    fun resolveInfoFlagsNone(): PackageManager.ResolveInfoFlags = PackageManager.ResolveInfoFlags.of(0L)

    /** The package's requested permissions, as GET_PERMISSIONS gives on older versions. */
    fun packageInfoFlagsAll(): PackageManager.PackageInfoFlags =
        PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
}
