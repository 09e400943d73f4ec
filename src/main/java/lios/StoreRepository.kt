package lios

import android.content.SharedPreferences
import app.diagnostics.CrashReport
import app.emoji2.ModuleRegistry
import app.emoji2.decideInstall
import app.emoji2.verifyPackage
import app.link.ModuleFactory
import app.link.NamedThreadFactory
import org.json.JSONArray
import org.json.JSONObject
import store.CatalogException
import store.CatalogLoader
import store.InstallPlan
import store.InstallState
import store.InstalledApp
import store.PendingUpdate
import store.Revocation
import store.StoreCatalog
import store.StoreEntry
import su.garrotec.GarrotecApplication
import su.garrotec.network.GarrotecAPI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object StoreRepository {

    /** Кэш списка отзывов; null — ещё не прочитан из настроек. */
    @Volatile
    var revokedCache: List<Revocation>? = null

    val prefsState: Lazy<Any?> = lazy(ModuleFactory(15))

    /**
     * A single thread, so revocation checks queued by checkRevocationsIfDue run one at a time and
     * never overlap.
     */
    val checkExecutor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(3))

    val storeState: Lazy<Any?> = lazy(ModuleFactory(16))

    /** Байты файла из assets или null, если прочитать не удалось. */
    fun readAsset(path: String): ByteArray? = runCatching {
        LiosRuntime.requireContext().assets.open(path).use { it.readBytes() }
    }.getOrNull()

    /**
     * Каталог из всех источников и сохранённой копии: выигрывает наибольший sequence.
     * Если он выше текущего порога, порог поднимается.
     */
    fun loadCatalog(): StoreCatalog = runCatching {
        val unit = storeState.value as CatalogLoader
        val minSeq = (unit.highWater() as Number).toLong()
        val fro = ArrayList<Triple<StoreCatalog, ByteArray, String>>()
        val senses = ArrayList<String>() // что пробовали и почему забраковали
        unit.sources.forEach { src ->
            CatalogLoader.addSource(senses, fro, minSeq, unit, src.name) { src.fetchCatalog() }
        }
        unit.verifier?.let { v ->
            CatalogLoader.addSource(senses, fro, minSeq, unit, "сохранённый каталог") { v.readCatalog() }
        }
        // The highest sequence wins across all sources and the saved copy. With no candidates, the
        // first recorded rejection reason is thrown, or a generic message if none was recorded.
        val (catalog, raw, url) = fro.maxByOrNull { it.first.sequence }
            ?: throw CatalogException(senses.firstOrNull() ?: "Каталога нет")
        // The threshold only moves up. Because minSeq is passed to addSource, later loads are
        // checked against the raised value.
        if (catalog.sequence > minSeq) unit.raiseHighWater(catalog.sequence)
        // The saved copy is rewritten only when the winner came from a source other than itself. A
        // failed write is ignored, so the catalog is still returned.
        if (url != "сохранённый каталог") runCatching { unit.verifier?.writeCatalog(raw) }
        unit.cachedText = url // откуда взят текущий каталог
        // Сохранить список отзывов, если он изменился.
        if (revokedIds() != catalog.revoked) {
            prefs()
                .edit()
                .putString(
                    "lios:store:revoked",
                    catalog.revoked.joinToString(",", "[", "]", transform = { it.toJson().toString() }),
                )
                .apply()
            revokedCache = catalog.revoked
            LiosRuntime.mainHandler.post { LiosRuntime.closeRevokedSessions() }
        }
        catalog
    }.getOrThrow()

    /**
     * Скачать пакет, перебирая источники; принимаются только байты, прошедшие
     * проверку по записи каталога. Иначе бросается последняя ошибка.
     */
    fun downloadPackage(entry: StoreEntry): ByteArray {
        val unit = storeState.value as CatalogLoader
        var failure: Throwable? = null
        // Sources are tried in order, and the first bytes that pass verifyPackage are returned. A
        // fetch or verification failure moves on to the next source, and only the last failure is
        // kept.
        for (src in unit.sources) {
            val bytes = try {
                src.fetchFile(entry.file).also { verifyPackage(entry, it) }
            } catch (e: Exception) {
                failure = e
                continue
            }
            return bytes
        }
        // The last failure is rethrown as is if it is a CatalogException, otherwise wrapped with
        // its message. With no sources at all, the message names the file.
        throw failure as? CatalogException
            ?: CatalogException(failure?.message ?: "Пакета ${entry.file} нет")
    }

    fun api(): GarrotecAPI =
        (LiosRuntime.requireContext().applicationContext as GarrotecApplication).garrotecApi

    /**
     * Any error reading preferences counts as disabled.
     */
    fun crashReportsEnabled(): Boolean =
        runCatching { prefs().getBoolean("lios:store:crash_reports", false) }.getOrElse { false }

    /** The store's crash-report switch: saved where [crashReportsEnabled] reads it. */
    fun setCrashReportsEnabled(enabled: Boolean) = ui.lios.CrashReportsPrefLambda(enabled).save()

    fun prefs(): SharedPreferences = prefsState.value as SharedPreferences

    /** Sends a cell crash of an installed app to the store; a failure is ignored. */
    fun uploadCrash(report: CrashReport) {
        val version = installedApps().firstOrNull { it.id == report.appId }?.version ?: return
        runCatching { api().storeCrash(report.appId, version, report.lios, report.kind, report.message) }
    }

    fun installedApps(): ArrayList<InstalledApp> {
        // Records not marked installed are skipped.
        val installed = LiosRuntime.installedPackages().filter { it.installed }
        val apps = ArrayList<InstalledApp>(installed.size)
        for (record in installed) {
            val manifest = record.manifest
            apps.add(
                InstalledApp(
                    manifest.id,
                    manifest.version,
                    manifest.versionCode,
                    record.origin,
                    manifest.permissions.toSet(),
                    record.enabled,
                )
            )
        }
        return apps
    }

    fun installPlan(entry: StoreEntry): InstallPlan {
        val id = entry.id
        val installed = installedApps().firstOrNull { it.id == id }
        return decideInstall(entry, installed, LiosRuntime.highWater(id))
    }

    /** Фоновая сверка отзывов, если с прошлой прошло не меньше 6 часов. */
    fun checkRevocationsIfDue() {
        val last = runCatching { prefs().getLong("lios:store:checked_at", 0L) }.getOrElse { 0L }
        // 21_600_000 ms is 6 hours. A missing or unreadable timestamp reads as 0, so the check is
        // due. If the clock moved back, the difference is negative and the check is skipped.
        if (System.currentTimeMillis() - last < 21_600_000L) return
        checkExecutor.execute {
            // The check time is saved only when the catalog loads, so a failure leaves the last one.
            if (runCatching { loadCatalog() }.isSuccess) {
                prefs().edit().putLong("lios:store:checked_at", System.currentTimeMillis()).apply()
            }
        }
    }

    fun revocationFor(id: String, publisher: String, version: String): Revocation? =
        ModuleRegistry.findMatching(id, publisher, version, revokedIds())

    fun revokedIds(): List<Revocation> {
        var cached = revokedCache
        if (cached == null) {
            // A missing key or an unparseable array gives an empty list, and that empty list is
            // cached as well.
            val raw = runCatching { prefs().getString("lios:store:revoked", null) }.getOrNull()
            cached = if (raw == null) {
                emptyList()
            } else {
                runCatching {
                    val array = JSONArray(raw)
                    // не больше 500 записей; нечитаемые пропускаются
                    (0 until minOf(array.length(), 500)).mapNotNull { i ->
                        runCatching { ModuleRegistry.parseEntry(array.getJSONObject(i)) }.getOrNull()
                    }
                }.getOrElse { emptyList() }
            }
            revokedCache = cached
        }
        return cached
    }

    /** Установленные приложения, для которых в каталоге есть обновление. */
    fun pendingUpdates(catalog: StoreCatalog): List<PendingUpdate> {
        val installed = installedApps()
        val highWater: (String) -> Long = LiosRuntime::highWater
        val updates = ArrayList<PendingUpdate>()
        for (app in installed) {
            val entry = catalog.entries.firstOrNull { it.id == app.id }
            var update: PendingUpdate? = null
            if (entry != null) {
                val plan = decideInstall(entry, app, highWater(app.id))
                // Only entries planned as UPDATE are listed. The last argument is true only when
                // versionCode actually increased.
                if (plan.state == InstallState.UPDATE) {
                    update = PendingUpdate(entry, app.version, plan.added, entry.securityVersion > app.securityVersion)
                }
            }
            if (update != null) updates.add(update)
        }
        return updates.sortedWith(compareByDescending<PendingUpdate> { it.securityUpdate }.thenBy { it.entry.name })
    }

    /** The store's server API; the calls below go through it. */
    fun service(): GarrotecAPI = api()

    /** Whether the store's server answers now: its stats file can be fetched. Any failure counts as unavailable. */
    fun isAvailable(): Boolean = runCatching { api().storeStats() != null }.getOrDefault(false)

    /** The user's own rating of [appId] as the server reports it. */
    /** Whether I have agreed to the store's API terms; null until answered. */
    class StoreAgreement(val apiAgree: Boolean?)

    fun storeMyHasAgree(): StoreAgreement =
        StoreAgreement(if (prefs().contains("lios:store:api_agree")) prefs().getBoolean("lios:store:api_agree", false) else null)

    fun storeMyRating(appId: String): JSONObject = api().storeMyRating(appId)

    /** Sends the user's [stars] for [appId]; 0 removes the rating. */
    fun storeRate(appId: String, stars: Int): JSONObject = api().storeRate(appId, stars)

    /** Sends a complaint about one version of [appId]. */
    fun storeReport(appId: String, version: String, reason: String, text: String): JSONObject =
        api().storeReport(appId, version, reason, text)
}
