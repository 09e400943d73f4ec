/*
 * Finds apps that have a launcher activity and reports, for each, which sensitive permission
 * groups it requests and whether any permission in each group is currently granted.
 * listLauncherApps queries launcher activities, loads each package's requested permissions, maps
 * them onto the fixed group table and picks a label. It skips the calling app and any package that
 * cannot be looked up, then deduplicates by package and sorts by label.
 */
package app.attachment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

object AppScanner {

    /**
     * The order of this table fixes the order of every app's access entries; each group maps a
     * label to the permission names it covers.
     */
    private val PERMISSION_GROUPS: List<Pair<String, Set<String>>> = listOf(
        "Камера" to setOf(Manifest.permission.CAMERA),
        "Микрофон" to setOf(Manifest.permission.RECORD_AUDIO),
        "Местоположение" to setOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ),
        "Геолокация в фоне" to setOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
        "Контакты" to setOf(Manifest.permission.READ_CONTACTS),
        "Календарь" to setOf(Manifest.permission.READ_CALENDAR),
        "SMS" to setOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS),
        "Журнал вызовов" to setOf(Manifest.permission.READ_CALL_LOG),
        "Телефон" to setOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS,
        ),
        "Фото" to setOf(Manifest.permission.READ_MEDIA_IMAGES),
        "Видео" to setOf(Manifest.permission.READ_MEDIA_VIDEO),
        "Выбранные фото и видео" to setOf("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"),
        "Медиа (старое разрешение)" to setOf(Manifest.permission.READ_EXTERNAL_STORAGE),
        "Устройства поблизости" to setOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.NEARBY_WIFI_DEVICES,
        ),
    )

    /**
     * Возвращает запускаемые приложения (кроме текущего) с их доступами
     * к чувствительным разрешениям, отсортированные по названию.
     */
    fun listLauncherApps(context: Context): List<AppInfo2> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

        // Набор приложений, готовых к запуску
        val resolved: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentActivities(intent, AppConstants.resolveInfoFlagsNone())
        } else {
            @Suppress("DEPRECATION")
            pm.queryIntentActivities(intent, 0)
        }

        val result = ArrayList<AppInfo2>()
        for (ri in resolved) {
            // Resolve entries without activityInfo give no package and are skipped.
            val packageName = ri.activityInfo?.packageName ?: continue
            // Leaves out the app doing the scan.
            if (packageName == context.packageName) continue

            // A lookup that throws, such as for a package removed since the query, yields null and
            // skips that app.
            val pkgInfo: PackageInfo = runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(packageName, AppConstants.packageInfoFlagsAll())
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                }
            }.getOrNull() ?: continue

            // Holds the names the app requested in its manifest, or an empty set when none are
            // listed.
            val granted = pkgInfo.requestedPermissions?.toSet().orEmpty()

            // Walks the groups in table order, emitting one entry per group the app asked for.
            val access = PERMISSION_GROUPS.mapNotNull { (label, perms) ->
                val requested = perms.intersect(granted)
                // Groups the app never requested are dropped, so an app with none of them gets an
                // empty access list.
                if (requested.isEmpty()) return@mapNotNull null
                // A group counts as granted if any one requested member is granted now; e.g.
                // location with only coarse granted gives true.
                val isGranted = requested.any { pm.checkPermission(it, packageName) == PackageManager.PERMISSION_GRANTED }
                ItemHolder(label, isGranted)
            }

            // Falls back to the package name when loading the label throws or returns a blank
            // string.
            val label = runCatching {
                ri.loadLabel(pm).toString()
            }.getOrNull()?.takeIf { it.isNotBlank() } ?: packageName

            // A package with several launcher activities adds one entry per activity; the later
            // distinctBy keeps the first and the result is then sorted by label, ignoring case.
            result.add(AppInfo2(label, packageName, ArrayList(access)))
        }

        // дедупликация по packageName
        return result
            .distinctBy { it.packageName }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
    }
}
