package app.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.util.PermissionCompat

/** The permission to post notifications (POST_NOTIFICATIONS, a runtime permission from Android 13). */
object PostPermissionChecker {
    private const val PERMISSION = "android.permission.POST_NOTIFICATIONS"
    private const val REQUEST_CODE = 1001

    /** Whether the app may post notifications (before Android 13: whether notifications are enabled). */
    @JvmStatic
    fun isGranted(context: Context): Boolean =
        PermissionCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED

    /** Asks for the permission when it is missing; needs an Activity context and Android 13, else does nothing. */
    @JvmStatic
    fun requestIfNeeded(context: Context) {
        if (isGranted(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val activity = context as? Activity ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(PERMISSION), REQUEST_CODE)
    }

    /** Asks for the permission where it can be asked; otherwise opens the app's notification settings. */
    @JvmStatic
    fun check(context: Context) {
        if (!isGranted(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context is Activity) {
            requestIfNeeded(context)
            return
        }
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
