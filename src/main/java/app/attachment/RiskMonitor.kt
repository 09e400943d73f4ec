package app.attachment

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication

/**
 * Runs device risk scans one at a time and stores the resulting report
 * in the application settings.
 */
class RiskMonitor private constructor() {
    /**
     * SupervisorJob keeps one failed scan from cancelling the scope for later scans.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var rescanJob: Job? = null

    @Synchronized
    fun startScan(context: Context) {
        // Runs under the instance lock, matching the job's final check in RiskMonitorJob.
        if (job?.isActive == true) {
            // A scan is already running; it makes one more pass when it finishes.
            rescanRequested = true
            return
        }
        // Application context so the long-running job holds no activity.
        val application = context.applicationContext
        job = scope.launch { RiskMonitorJob(application).run() }
        // The first scan also starts the rescans every five minutes (PeriodicScanJob).
        if (rescanJob == null) rescanJob = scope.launch { PeriodicScanJob(application).run() }
    }

    companion object {
        val instance = RiskMonitor()
        val _state = MutableStateFlow(MonitorState())
        val state: StateFlow<MonitorState> = _state.asStateFlow()
        /** The scan state, as the device check button collects it. */
        val stateHandle: StateFlow<MonitorState> get() = state
        /** Scans again (the device check dialog's rescan button). */
        fun recheck(context: Context) = instance.startScan(context)
        var rescanRequested = false

        fun publishReport(application: GarrotecApplication, report: DeviceCheckReport) {
            val trusted = ThreatScanner.trustedPackages(application)
            // Spyware findings are kept even when the package is trusted.
            val coverageApps = report.threats.filter { it.kind != null && (it.kind == ChannelType.SPYWARE || it.pkg !in trusted) }
            val kinds = coverageApps.mapNotNull { it.kind }.toSet()
            // At most eight packages, highest kind weight first, ties by package name; entries
            // without a package still count in kinds.
            val apps = coverageApps.filter { it.pkg != null }
                .groupBy { it.pkg!! }
                .entries
                .sortedWith(
                    compareByDescending<Map.Entry<String, List<Threat>>> { entry ->
                        entry.value.maxOf { it.kind?.vectorWeight ?: 0 }
                    }.thenBy { it.key },
                )
                .take(8)
                .map { (pkg, matches) ->
                    RiskApp(
                        pkg = pkg,
                        label = SharingManifestParser.sanitizeLabel(matches.first().subjectLabel ?: pkg),
                        kinds = matches.mapNotNull { it.kind }.toSet(),
                    )
                }
            // Privacy choice decides whether kinds and app names are stored at all.
            val privacy = MediaCacheUtils.getPrivacyChoice(application)
            application.appSettings.riskReport = DeviceRiskReport(
                checkedAtMs = report.checkedAtMs,
                complete = report.unavailable.isEmpty(),
                kinds = kinds,
                apps = apps,
            ).trimmed(privacy.enabled, privacy.names)
        }
        var job: Job? = null
    }
}
