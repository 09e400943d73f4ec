/*
 * Reports whether the app holds at least one media read permission, choosing the permission set by
 * platform level. In the play flavor it returns false before checking anything.
 */
package app.util

import android.Manifest
import android.content.Context
import android.os.Build
import su.garrotec.BuildConfig

object MediaPermissions {
    /** Проверка чтения медиафайлов. В сборке play всегда false. */
    fun hasMediaReadPermission(context: Context): Boolean {
        if (BuildConfig.FLAVOR == "play") return false
        val permissions = when {
            // On Android 14 and later, the user-selected media permission counts as well, so
            // partial media access still yields true.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // A single granted permission is enough. For example, on Android 13, having images granted
        // without video still returns true.
        return permissions.any { permission ->
            PermissionCompat.checkSelfPermission(context, permission) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }
}
