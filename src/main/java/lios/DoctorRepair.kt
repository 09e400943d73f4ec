package lios

import app.attachment.AesFileCipher
import app.audit.SessionState
import app.camera.BotGradientButtonUpdater
import app.diagnostics.AppKind
import app.diagnostics.AppVerdict
import app.diagnostics.CheckResult
import app.diagnostics.DeviceSummary
import app.diagnostics.DoctorReport
import app.diagnostics.JsonWriter
import app.diagnostics.ReportWriter
import app.link.ModuleFactory
import java.io.File
import java.security.KeyStore
import NetworkStats
import org.json.JSONObject

/**
 * The doctor's passes over the runtime: the encrypted vault, the registry of installed apps, the
 * signatures of the installed packages and the device identity. The checks themselves are the
 * ModuleFactory lazies 11-14, which read what these passes return.
 */
object DoctorRepair {

    /** Whether the phone's identity key exists, and how many paired devices are trusted or revoked. */
    data class IdentityStatus(val identity: Boolean, val trusted: Int, val revoked: Int)

    /** The encrypted files of the runtime: app data files and saved session states. */
    private fun vaultFiles(): List<File> {
        val base = File(LiosRuntime.app.noBackupFilesDir, "encrypted_media_cache_v2")
        val data = File(base, "lios_data").walkTopDown().filter { it.isFile && it.name.endsWith(".bin") }.toList()
        val sessions = File(base, "lios_sessions").listFiles { f -> f.isFile }?.toList().orEmpty()
        return (data + sessions).sortedBy { it.path }
    }

    /**
     * Tries the file key on a throwaway file, opens the encrypted preferences and decrypts every
     * vault file; nothing is changed.
     */
    fun runStorageProbe(): VaultStatus {
        val keyWorks = runCatching {
            val probe = File(LiosRuntime.app.cacheDir, "lios_vault_probe.bin")
            val plain = byteArrayOf(1, 2, 3)
            try {
                AesFileCipher.writeEncrypted(probe, plain, 16L) &&
                    AesFileCipher.readDecrypted(probe, 16L)?.contentEquals(plain) == true
            } finally {
                probe.delete()
            }
        }.getOrDefault(false)
        val prefsWork = runCatching { LiosRuntime.prefs().all; true }.getOrDefault(false)
        val files = vaultFiles()
        val unreadable = ArrayList<String>()
        for (file in files) {
            if (AesFileCipher.readDecrypted(file, 16778240L) == null) unreadable += file.name
        }
        return VaultStatus(keyWorks, prefsWork, files.size, unreadable)
    }

    /** True when the stored registry of installed apps is present but is not a JSON object. */
    fun isRegistryCorrupt(): Boolean {
        val raw = runCatching { LiosRuntime.prefs().getString("lios:installed", null) }.getOrNull() ?: return false
        return runCatching { JSONObject(raw) }.isFailure
    }

    /**
     * A verdict for every installed package file: it must still read and verify, name its own
     * app, keep the publisher it was installed from and not fall below the security high-water
     * mark. A package the store has revoked is quarantined.
     */
    fun collectVerdicts(): List<AppVerdict> {
        val index = LiosRuntime.installIndex()
        val files = LiosRuntime.appsDir().listFiles { f -> f.name.endsWith(".lapp") } ?: return emptyList()
        val bundled = LiosRuntime.bundledPackages()
        return files.sortedBy { it.name }.map { file ->
            val id = file.name.removeSuffix(".lapp")
            val publisher = index.optJSONObject(id)?.optString("publisher").orEmpty()
            val bytes = file.readBytes()
            val pkg = runCatching { LappVerifier.readPackage(bytes, PackageKeys.trusted) }
            val bundle = pkg.getOrNull()
                ?: return@map AppVerdict(id, AppKind.REJECTED, pkg.exceptionOrNull()?.message ?: "пакет не читается")
            val m = bundle.manifest
            val revoked = runCatching { StoreRepository.revocationFor(id, bundle.publisher, m.version) }.getOrNull()
            // The package as the doctor sees it; built-in when the build ships it in its assets.
            val installed = app.diagnostics.InstalledPackage(id, bytes, file.name in bundled, publisher, bundle.publisher, LiosRuntime.secureVersionOf(id), revoked?.reason)
            fun verdict(kind: AppKind, detail: String = "") = app.diagnostics.CoreProbeData.create(installed, bundle, kind, detail)
            when {
                m.id != id -> verdict(AppKind.REJECTED, "пакет назван «${m.id}»")
                publisher.isNotEmpty() && bundle.publisher != publisher ->
                    verdict(AppKind.PUBLISHER_CHANGED, "подписан другим издателем")
                m.securityVersion < LiosRuntime.secureVersionOf(id) ->
                    verdict(AppKind.ROLLBACK, "версия безопасности ${m.securityVersion} ниже ${LiosRuntime.secureVersionOf(id)}")
                revoked != null -> verdict(AppKind.QUARANTINED, revoked.reason)
                installed.builtin -> verdict(AppKind.BUNDLED)
                else -> verdict(AppKind.OK)
            }
        }
    }

    /**
     * Reads whether the phone's identity key exists (in Android Keystore or the software
     * fallback) without creating it, and counts the trusted and revoked paired devices.
     */
    fun readIdentityStatus(): IdentityStatus {
        val inKeystore = runCatching {
            KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }.containsAlias("garrotec_device_identity_v1")
        }.getOrDefault(false)
        val fallback = runCatching { app.link.AppState.prefs.getString("device:identity_fallback", null) != null }
            .getOrDefault(false)
        val devices = runCatching {
            synchronized(app.link.AppState.trustStore) { app.link.AppState.trustStore.devices.values.toList() }
        }.getOrDefault(emptyList())
        return IdentityStatus(inKeystore || fallback, devices.count { !it.isRevoked }, devices.count { it.isRevoked })
    }

    /**
     * What the cleanup checks look at: the ids in the install registry, the ids that have a package
     * file, stored values or data files, the saved sessions of apps no longer installed, and the
     * leftover temp files of package writes with their last-modified times.
     */
    fun collectSessionState(): SessionState {
        val installed = LiosRuntime.installIndex().keys().asSequence().toSet()
        val packagesDir = LiosRuntime.appsDir()
        val packageIds = packagesDir.listFiles { f -> f.name.endsWith(".lapp") }.orEmpty()
            .map { it.name.removeSuffix(".lapp") }.toSet()
        val base = File(LiosRuntime.app.noBackupFilesDir, "encrypted_media_cache_v2")
        val dataDirs = File(base, "lios_data").listFiles { f -> f.isDirectory && !f.list().isNullOrEmpty() }.orEmpty()
            .map { it.name }
        val values = runCatching { LiosRuntime.prefs().all.keys }.getOrDefault(emptySet())
            .filter { it.startsWith("lios:data:") }.map { it.removePrefix("lios:data:") }
        val sessions = File(base, "lios_sessions").listFiles { f -> f.name.endsWith(".state") }.orEmpty()
            .map { it.name.removeSuffix(".state") }
        val temp = packagesDir.listFiles { f -> f.name.endsWith(".tmp") }.orEmpty()
            .associate { it.name to it.lastModified() }
        return SessionState(
            installed,
            packageIds,
            (dataDirs + values).toSet(),
            sessions.filter { it !in installed }.sorted(),
            temp,
            System.currentTimeMillis(),
        )
    }

    /**
     * The doctor's checks in order: core, vault, app signatures, device trust, then temp cleanup,
     * orphan sessions and the relay queue.
     */
    fun collectChecks(): ArrayList<CheckResult> {
        val results = ArrayList((11..14).map { ModuleFactory(it).invoke() as CheckResult })
        val state = collectSessionState()
        for (kind in 0..2) results += HealthCheck(state, kind).invoke() as CheckResult
        return results
    }

    /**
     * What a repair would remove: unreadable vault files (an app's whole data directory when one
     * of its data files no longer decrypts), the data directories of apps no longer installed, the
     * saved sessions of removed apps and the stale temp files of package writes.
     */
    fun buildRecoveryPlan(): NetworkStats.RepairPlan {
        val base = File(LiosRuntime.app.noBackupFilesDir, "encrypted_media_cache_v2")
        val dataRoot = File(base, "lios_data")
        val state = collectSessionState()
        val actions = ArrayList<NetworkStats.PlanItem>()
        val brokenApps = LinkedHashSet<String>()
        for (file in vaultFiles()) {
            if (AesFileCipher.readDecrypted(file, 16778240L) != null) continue
            val rel = file.relativeToOrNull(dataRoot)?.path
            if (rel != null && !rel.startsWith("..") && rel.contains(File.separatorChar)) {
                brokenApps += rel.substringBefore(File.separatorChar)
            } else {
                actions += NetworkStats.PlanFileItem(file.path)
            }
        }
        val dirs = dataRoot.listFiles { f -> f.isDirectory }.orEmpty().sortedBy { it.name }
        for (dir in dirs) {
            when {
                dir.name !in state.installedApps -> actions += NetworkStats.PlanDirItem(dir.path)
                dir.name in brokenApps -> actions += NetworkStats.PlanDataItem(dir.path + "/")
            }
        }
        for (id in state.danglingSessions) {
            actions += NetworkStats.PlanFileItem(File(File(base, "lios_sessions"), "$id.state").path)
        }
        for (name in SessionState.staleTempFiles(state)) {
            actions += NetworkStats.PlanFileItem(File(LiosRuntime.appsDir(), name).path)
        }
        return NetworkStats.RepairPlan(actions.distinct())
    }

    /**
     * Carries out [plan] step by step and returns one line per step: "✓ <path>" when it was
     * removed, "✗ <path>" when it could not be. A null plan is an error.
     */
    fun applyPlan(plan: NetworkStats.RepairPlan?): List<String> {
        requireNotNull(plan) { "no plan" }
        val lines = ArrayList<String>()
        for (item in plan.actions) {
            val target = File(item.path.trimEnd('/'))
            val ok = when (item) {
                is NetworkStats.PlanFileItem -> !target.exists() || target.delete()
                is NetworkStats.PlanDirItem, is NetworkStats.PlanDataItem -> !target.exists() || target.deleteRecursively()
            }
            if (ok && item is NetworkStats.PlanDataItem) {
                val id = target.name
                runCatching { LiosRuntime.prefs().edit().remove("lios:data:$id").apply() }
            }
            lines += (if (ok) "✓ " else "✗ ") + item.path
        }
        return lines
    }

    /**
     * The doctor's report as the diagnostics JSON ([ReportWriter]): checks, safe mode, apps
     * with their data size, device trust, crashes and audit, free text redacted.
     */
    fun buildDoctorReport(): String {
        val apps = collectVerdicts()
        val id = readIdentityStatus()
        val report = BotGradientButtonUpdater(
            System.currentTimeMillis(), "Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})",
            DoctorReport(System.currentTimeMillis(), collectChecks()), LiosRuntime.readSafeMode(), apps,
            apps.associate { it.id to LiosRuntime.storageUsage(it.id) }, null, DeviceSummary(id.identity, id.trusted, id.revoked),
            synchronized(LiosRuntime.crashStore) { LiosRuntime.crashStore.crashes.reversed() }, LiosRuntime.recentAudit(), emptyList(),
        )
        return JsonWriter().apply { writeObject(ReportWriter(report, 0)) }.toString()
    }
}
