package app.ui.compose

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Refresh of the privacy center's app list: lists the installed apps (other than this one and
 * system apps) that request access to the camera, the microphone or the location, sorted by
 * their label, into [apps]. [loading] is raised for the pass; a failure sets [error] and keeps the
 * old list. A finished reload clears the search [query], so the new list is shown in full.
 */
class AppPermissionsAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val query: MutableState<String>,
    private val error: MutableState<Boolean>,
    private val apps: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            loading.value = true
            error.value = false
            runCatching { withContext(Dispatchers.IO) { appsWithSensitivePermissions(context) } }
                .onSuccess {
                    apps.value = it
                    query.value = ""
                }
                .onFailure { error.value = true }
            loading.value = false
        }
    }

    private companion object {
        val SENSITIVE = setOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )

        fun appsWithSensitivePermissions(context: Context): List<String> {
            val pm = context.packageManager
            @Suppress("DEPRECATION")
            val packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            return packages
                .filter { info ->
                    val app = info.applicationInfo
                    info.packageName != context.packageName &&
                        app != null && (app.flags and ApplicationInfo.FLAG_SYSTEM) == 0 &&
                        info.requestedPermissions?.any { it in SENSITIVE } == true
                }
                .sortedBy { info -> info.applicationInfo?.let { pm.getApplicationLabel(it).toString().lowercase() } ?: info.packageName }
                .map { it.packageName }
        }
    }
}
