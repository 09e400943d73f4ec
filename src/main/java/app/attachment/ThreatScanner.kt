/*
 * Scans the device for ways other software could watch the app, and turns what it finds into
 * ranked Threat cards and a notification. findThreats gathers packages that hold accessibility,
 * notification-listener or device-admin rights. It adds installed packages named in the bundled
 * stalkerware list or in AppCatalog's known remote apps, then sorts each into Findings that become
 * Threats with HIGH first. scanDevice adds USB debugging, developer options, root-path and
 * debugger checks and returns a DeviceCheckReport; notifyThreats posts or cancels one notification
 * for a list. threatIntent and fixIntent open the settings page a card points to; the stalkerware
 * map is read from assets once and kept in spywareCache.
 */
package app.attachment

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import java.io.File
import kotlin.text.Charsets
import su.garrotec.R

object ThreatScanner {
    /**
     * Paths whose existence alone marks the device as rooted in scanDevice; a path whose check
     * throws counts as absent.
     */
    val rootPaths = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/system/app/Superuser.apk",
        "/data/local/su",
        "/su/bin/su",
        "/system/bin/magisk",
        "/sbin/magisk"
    )

    /**
     * Each system source is read inside runCatching. When one cannot be read, its Russian name is
     * added to unavailable and the scan goes on with an empty set, so the result covers only what
     * was visible. loadSpywareMap is called outside any catch, so its failure reaches the caller.
     */
    fun findThreats(context: Context, unavailable: ArrayList<String>): ArrayList<Threat> {
        val knownPkg = AppCatalog.knownAppLabels
        val pm = context.packageManager
        val accessibilityLabels = HashMap<String, String>()
        val a11yPackages = hashSetOf<String>()
        val a11yCapabilities = hashMapOf<String, Int>()
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        if (am == null) unavailable.add("Специальные возможности")
        am?.let {
            runCatching { it.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK) }
                .onSuccess { list ->
                    for (info in list) {
                        val ri = info.resolveInfo ?: continue
                        val si = ri.serviceInfo ?: continue
                        val pkg = si.packageName ?: continue
                        a11yPackages += pkg
                        // One package may register several services, so their capability bits are
                        // OR-ed: a service that retrieves window content plus another that
                        // performs gestures make the package count as having both.
                        a11yCapabilities[pkg] = (a11yCapabilities[pkg] ?: 0) or info.capabilities
                        // The label comes from the service's own application and is preferred
                        // later over the ApplicationInfo label.
                        runCatching { ri.serviceInfo.applicationInfo.loadLabel(pm).toString() }.getOrNull()
                            ?.let { label -> accessibilityLabels[pkg] = label }
                    }
                }
                .onFailure { unavailable.add("Специальные возможности") }
        }
        val notifPackages = runCatching { NotificationManagerCompat.getEnabledListenerPackages(context) }
            .onFailure { unavailable.add("Доступ к уведомлениям") }
            .getOrDefault(emptySet())
        // A missing DevicePolicyManager yields an empty set without failing; only an exception
        // goes through onFailure.
        val adminPackages = runCatching {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            if (dpm == null) unavailable.add("Администраторы устройства")
            dpm?.activeAdmins.orEmpty().map { it.packageName }.toSet()
        }
            .onFailure { unavailable.add("Администраторы устройства") }
            .getOrDefault(emptySet())
        // Known remote-app packages are merged with the stalkerware keys only to pick which merely
        // installed packages deserve a row.
        val spywarePackages = loadSpywareMap(context).keys + knownPkg.keys
        val visiblePackages = runCatching {
            pm.getInstalledApplications(0).associateBy { it.packageName }
        }.onFailure { unavailable.add("Видимость установленных приложений") }.getOrDefault(emptyMap())
        // A package that holds none of the three rights gets a row only if
        // getInstalledApplications returned it and one of the two lists names it.
        val allPackageNames = a11yPackages.union(notifPackages).union(adminPackages)
            .union(visiblePackages.keys.filter { it in spywarePackages })
        // When the launcher lookup throws, launchable defaults to true, so the no-launcher-icon
        // remark is not added without evidence; a null ApplicationInfo leaves the package counted
        // as non-system.
        val rows = allPackageNames.map { pkg ->
            val ai = visiblePackages[pkg] ?: runCatching { pm.getApplicationInfo(pkg, 0) }.getOrNull()
            val isSystem = ai != null && (ai.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
            val label = accessibilityLabels[pkg]
                ?: ai?.let { runCatching { it.loadLabel(pm).toString() }.getOrNull() }
                ?: pkg
            App(
                pkg = pkg,
                label = label,
                system = isSystem,
                launchable = runCatching { pm.getLaunchIntentForPackage(pkg) != null }.getOrDefault(true),
                accessibility = pkg in a11yPackages,
                notificationListener = pkg in notifPackages,
                deviceAdmin = pkg in adminPackages,
                screenContent = (a11yCapabilities[pkg] ?: 0) and AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT != 0,
                gestures = (a11yCapabilities[pkg] ?: 0) and AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES != 0
            )
        }
        val stalkerware = loadSpywareMap(context)
        val own = context.packageName
        val findings = ArrayList<Finding>()
        for (row in rows) {
            // The app's own package is skipped so its own permissions never raise a card.
            if (row.pkg == own) continue
            val stalker = stalkerware[row.pkg]
            // Список причин собирается, но дальше не используется.
            buildList {
                if (row.accessibility) add("специальные возможности (видит экран и нажатия)")
                if (row.notificationListener) add("доступ к уведомлениям")
                if (row.deviceAdmin) add("права администратора устройства")
            }
            // A stalkerware match gives one HIGH SPYWARE finding, and continue skips every other
            // check for that package, even notification or admin rights. The match is tested
            // before the system flag, so listed system packages are still reported.
            if (stalker != null) {
                findings += Finding(
                    kind = ChannelType.SPYWARE,
                    severity = Severity.HIGH,
                    pkg = row.pkg,
                    label = row.label,
                    title = "Индикатор программы слежки: «${row.label}»",
                    detail = "Имя пакета совпало с индикатором ${stalker} из открытого списка Echap. Совпадение не доказывает заражение или перехват переписки. Проверьте источник установки и выданные права. Если подозреваете слежку близкого человека, изменение настроек может быть им замечено: сначала воспользуйтесь безопасным устройством.",
                )
                continue
            }
            // From here on, system and updated system apps produce no findings.
            if (row.system) continue
            val remote = knownPkg[row.pkg]
            if (row.accessibility) {
                // A service with either the window-content or the gesture capability is HIGH; one
                // with neither is MEDIUM.
                val severity = if (row.screenContent || row.gestures) Severity.HIGH else Severity.MEDIUM
                // A known remote app with accessibility becomes REMOTE, which has no settings
                // action, so its card opens the app's details page; any other service becomes
                // SCREEN.
                findings += if (remote != null) Finding(
                    kind = ChannelType.REMOTE,
                    severity = severity,
                    pkg = row.pkg,
                    label = row.label,
                    title = "«${row.label}» может управлять устройством удалённо",
                    detail = "$remote включён в специальных возможностях. Это может расширять возможности удалённого доступа, но Garrotec не определяет, подключён ли кто-нибудь сейчас. Отключите ненужные права.",
                ) else Finding(
                    kind = ChannelType.SCREEN,
                    severity = severity,
                    pkg = row.pkg,
                    label = row.label,
                    title = "Сервис специальных возможностей: «${row.label}»",
                    detail = buildString {
                        append("Сервис включён. ")
                        append(
                            when {
                                // The combined case must come first, since either
                                // single-capability branch would otherwise match it.
                                row.screenContent && row.gestures -> "Может получать содержимое окон и выполнять жесты. "
                                row.screenContent -> "Может получать содержимое окон. "
                                row.gestures -> "Может выполнять жесты. "
                                else -> "Может получать разрешённые Android события интерфейса. "
                            }
                        )
                        append("Это возможность доступа, а не доказательство чтения переписки. ")
                        // Added only when the launcher lookup succeeded and returned no intent.
                        if (!row.launchable) append("Отдельный значок запуска отсутствует; это нормально для некоторых служб и плагинов. ")
                        append("Не отключайте нужный экранный диктор. Проверьте, доверяете ли вы сервису.")
                    },
                )
            } else if (remote != null) {
                // A known remote app without accessibility is always MEDIUM.
                findings += Finding(
                    kind = ChannelType.REMOTE,
                    severity = Severity.MEDIUM,
                    pkg = row.pkg,
                    label = row.label,
                    title = "Программа удалённого доступа: «${row.label}»",
                    detail = "Установлено ${remote}. Само наличие программы не означает слежку. Garrotec не видит активные сеансы других приложений. Проверьте настройки доступа.",
                )
            }
            // The notification and admin checks run regardless of the branches above, so one
            // package can yield up to three findings, each with its own kind:pkg id.
            if (row.notificationListener) findings += Finding(
                kind = ChannelType.NOTIFICATIONS,
                severity = Severity.MEDIUM,
                pkg = row.pkg,
                label = row.label,
                title = "Доступ к уведомлениям: «${row.label}»",
                detail = "Приложение с доступом к уведомлениям видит их текст — и текст сообщений Garrotec, если он показывается в уведомлениях. Отключите доступ, если не доверяете.",
            )
            if (row.deviceAdmin) findings += Finding(
                kind = ChannelType.ADMIN,
                severity = Severity.MEDIUM,
                pkg = row.pkg,
                label = row.label,
                title = "Администратор устройства: «${row.label}»",
                detail = "У приложения есть права администратора. В зависимости от политик оно может блокировать устройство или стирать данные; это не даёт автоматического доступа к переписке. Проверьте, зачем эти права нужны.",
            )
        }
        // false sorts before true, so HIGH findings come first, then alphabetical titles. Any
        // non-HIGH severity becomes ThreatLevel.MEDIUM.
        return findings.sortedWith(compareBy<Finding> { it.severity != Severity.HIGH }.thenBy { it.title })
            .mapTo(ArrayList<Threat>()) { found ->
                Threat(
                    id = "${found.kind.key}:${found.pkg}",
                    level = if (found.severity == Severity.HIGH) ThreatLevel.HIGH else ThreatLevel.MEDIUM,
                    title = found.title,
                    detail = found.detail,
                    subjectLabel = found.label,
                    action = when (found.kind) {
                        // Only these three kinds get a settings action; SPYWARE and REMOTE get
                        // null, so threatIntent falls back to the package's details page.
                        ChannelType.NOTIFICATIONS -> Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                        ChannelType.SCREEN -> Settings.ACTION_ACCESSIBILITY_SETTINGS
                        ChannelType.ADMIN -> Settings.ACTION_SECURITY_SETTINGS
                        else -> null
                    },
                    kind = found.kind,
                    pkg = found.pkg,
                )
            }
    }

    /**
     * An action takes precedence over pkg, and the result is null when both are null. NEW_TASK
     * lets it start from a non-activity context, such as a notification's PendingIntent.
     */
    fun threatIntent(t: Threat): Intent? =
        (t.action?.let { Intent(it) }
            ?: t.pkg?.let { Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:$it".toUri()) })
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The opening of a threat card's button: the threat's own settings page (threatIntent); null for other entries. */
    fun fixIntent(entry: AppEntry): Intent? = (entry as? Threat)?.let { threatIntent(it) }

    /** The labels of the known remote-control apps by package (AppCatalog), as the threat cards read them. */
    val knownThreats get() = AppCatalog.knownAppLabels

    /**
     * Used by notifyThreats to decide whether the notification stays ongoing.
     */
    fun hasHighThreat(threats: List<Threat>): Boolean = threats.any { it.level == ThreatLevel.HIGH }

    /**
     * Posts, updates or cancels the single notification with id 7701, which also serves as the
     * PendingIntent request code, so each call replaces the previous one.
     */
    fun notifyThreats(context: Context, threats: List<Threat>) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val prefs = context.getSharedPreferences("garrotec_threat_notice", Context.MODE_PRIVATE)
        // The ids are sorted before joining, so the same set in another order counts as repeated
        // and is posted silently. The new key is saved before the empty check, so a cleared list
        // followed by the same threats alerts again.
        val ids = threats.map { it.id }.sorted().joinToString(",")
        val repeated = prefs.getString("last_ids", null) == ids
        prefs.edit { putString("last_ids", ids) }
        if (threats.isEmpty()) {
            nm.cancel(7701)
            return
        }
        // Called on every post; recreating an existing channel only updates its name and
        // description.
        nm.createNotificationChannel(
            NotificationChannel("garrotec_security", "Безопасность Garrotec", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Предупреждения о возможном наблюдении за приложением" }
        )
        // The first entry drives the text and the tap target. In a list sorted as scanDevice sorts
        // it, that entry is HIGH whenever any HIGH threat exists.
        val first = threats.first()
        val fix = when {
            first.action == Settings.ACTION_ACCESSIBILITY_SETTINGS -> "Нажмите, чтобы открыть «Специальные возможности»."
            first.action == Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS -> "Нажмите, чтобы открыть доступ к уведомлениям."
            first.action == Settings.ACTION_SECURITY_SETTINGS -> "Нажмите, чтобы открыть настройки безопасности."
            first.pkg != null -> "Нажмите, чтобы открыть страницу приложения."
            // Reached only when the threat has neither a known action nor a package.
            first.id in setOf("adb", "devopts") -> "Нажмите, чтобы открыть параметры разработчика."
            else -> null
        }
        val text = buildString {
            append(first.detail)
            // For example, three threats append a total of 3 after the first threat's detail.
            if (threats.size > 1) append(" Всего предупреждений: ${threats.size}.")
            if (fix != null) append(" ").append(fix)
        }
        // Falls back from the threat's own page to this app's launcher, then to the main settings
        // screen.
        val tap = threatIntent(first) ?: (context.packageManager
            .getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ?: Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // If creating the PendingIntent throws, the notification is posted without a tap action.
        val openPending = runCatching {
            PendingIntent.getActivity(context, 7701, tap,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }.getOrNull()
        // Shown on the lock screen instead of the full text, so no threat details appear before
        // unlocking.
        val hidden = NotificationCompat.Builder(context, "garrotec_security").apply {
            setSmallIcon(R.drawable.ic_garrotec_notify)
            setContentTitle("Garrotec: проверьте безопасность устройства")
            setContentText("Подробности доступны после разблокировки")
        }.build()
        nm.notify(7701, NotificationCompat.Builder(context, "garrotec_security").apply {
            setSmallIcon(R.drawable.ic_garrotec_notify)
            setContentTitle("Garrotec: предупреждения о безопасности")
            setContentText(first.title)
            setStyle(NotificationCompat.BigTextStyle().bigText(text))
            // Together with setPublicVersion, this keeps the title and detail off a locked screen.
            setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            setPublicVersion(hidden)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            // setOnlyAlertOnce quiets updates to a showing notification, and setSilent quiets a
            // repost of an unchanged id set.
            setOnlyAlertOnce(true)
            setSilent(repeated)
            // While any HIGH threat remains, the notification cannot be swiped away or dismissed
            // by tapping.
            setOngoing(hasHighThreat(threats))
            setAutoCancel(!hasHighThreat(threats))
            if (openPending != null) setContentIntent(openPending)
        }.build())
    }

    /**
     * Each check defaults to not found when reading it throws; only a failed findThreats is listed
     * as incomplete, and the unavailable names it adds stay in the report.
     */
    fun scanDevice(context: Context): DeviceCheckReport {
        val findings = ArrayList<Threat>()
        val incomplete = ArrayList<String>()
        runCatching { findThreats(context, incomplete) }.onSuccess { findings += it }
            .onFailure { incomplete += "Проверка приложений" }
        // Reads the global adb flag; 1 means enabled.
        val adb = runCatching { Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1 }.getOrDefault(false)
        if (adb) findings += Threat(
            "adb", ThreatLevel.MEDIUM, "Включена отладка по USB",
            "При включённой отладке подключённый компьютер может получить расширенный доступ к устройству. Отключите, если не используете.", action = null,
        )
        val dev = runCatching {
            Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
        }.getOrDefault(false)
        // Developer options alone rate only LOW and link to the developer settings screen.
        if (dev) findings += Threat(
            "devopts", ThreatLevel.LOW, "Включены параметры разработчика",
            "Сами по себе не опасны, но открывают доступ к отладочным функциям.", action = Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
        )
        val root = rootPaths.any { runCatching { File(it).exists() }.getOrDefault(false) }
        if (root) findings += Threat(
            "root", ThreatLevel.HIGH, "Обнаружены признаки root",
            "На устройстве с root изоляция приложений может быть обойдена, и другое ПО способно прочитать данные Garrotec. Это снижает защиту переписки.", kind = ChannelType.SCREEN,
        )
        // Checked on the current process, so it reports a debugger attached to this app only.
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) findings += Threat(
            "debugger", ThreatLevel.HIGH, "Подключён отладчик",
            "К процессу приложения подключён отладчик — содержимое памяти может быть считано.",
        )
        // Sorted like findThreats' output, so root and debugger entries join the HIGH group at the
        // top.
        return DeviceCheckReport(System.currentTimeMillis(), findings.sortedWith(
            compareBy<Threat> { it.level != ThreatLevel.HIGH }.thenBy { it.title }), incomplete.toList())
    }

    /**
     * Volatile so a map published by one thread is seen by others; until it is set, each call
     * reads the asset again.
     */
    @Volatile
    var spywareCache: Map<String, String>? = null

    /**
     * An empty parse fails require and is not cached, so the next call retries the asset read.
     */
    fun loadSpywareMap(context: Context): Map<String, String> =
        spywareCache ?: context.assets.open("security/stalkerware.txt")
            .use { it.readBytes().toString(Charsets.UTF_8) }
            .let(AppCatalog::parsePackageLabels)
            .also {
                require(it.isNotEmpty()) { "Missing device risk indicators" }
                spywareCache = it
            }

    /**
     * Returns a copy of the stored set, so callers never change the instance held by
     * SharedPreferences.
     */
    fun trustedPackages(context: Context): Set<String> =
        (context.getSharedPreferences("garrotec_device_trust", Context.MODE_PRIVATE)
            .getStringSet("pkgs", emptySet()) ?: emptySet()).toSet()
}

/** The packages the user marked as trusted in the device check ([ThreatScanner.trustedPackages]). */
fun loadTrustedPackages(context: Context): Set<String> = ThreatScanner.trustedPackages(context)
