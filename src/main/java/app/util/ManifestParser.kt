/*
 * Validates a JSON applet manifest one field at a time and builds a LappManifest from it, throwing
 * an AppException with a user-facing reason at the first violation. The single parse method works
 * through the document in a fixed order: identity fields, runtime and OS version, permissions and
 * session kind, resource limits, security version, entry file, network hosts and then the optional
 * background table. Later checks depend on earlier results: the host rules reread the raw
 * permissions array, and the background checks test the parsed permission list. The object keeps
 * no state, so each call depends only on its input text.
 */
package app.util

import app.background.BackgroundConfig
import app.background.BackgroundTrigger
import app.background.NetworkMode
import app.emoji2.JsonIntReader
import app.limits.ResourceLimits
import lios.AppException
import lios.BundleFiles
import lios.LappManifest
import lios.LiosVersion
import lios.AppCapability
import lios.CatalogStorage
import net.HostRules
import org.json.JSONObject

/**
 * Разбирает манифест лапплета. Любое нарушение схемы — отказ с понятной причиной.
 */
object ManifestParser {

    /**
     * Разбирает манифест в формате JSON.
     *
     * @throws AppException с понятной причиной
     */
    @JvmStatic
    fun parse(text: String): LappManifest {
        // Any parse failure becomes the same AppException, so the caller learns nothing about
        // where the JSON is broken.
        val j = runCatching { JSONObject(text) }.getOrElse {
            throw AppException("Манифест — не JSON")
        }

        // optString yields an empty string for a missing key, so an absent id goes through the
        // same pattern check as a malformed one.
        val id = j.optString("id")
        if (!LappManifest.ID_PATTERN.matches(id)) throw AppException("Неверный id приложения")

        // The name is trimmed before the length check, so "  Notes  " counts as 5 characters and a
        // name made only of spaces is rejected as empty.
        val name = j.optString("name").trim()
        if (name.isEmpty() || name.length > 40) {
            throw AppException("Имя приложения пустое или длиннее 40 знаков")
        }

        val version = j.optString("version")
        if (!LappManifest.VERSION_PATTERN.matches(version)) throw AppException("Неверная версия")

        val runtime = j.optString("runtime")
        // The comparison is exact, with no trimming, so " garrotec-1" and a missing field both
        // fail.
        if (runtime != "garrotec-1") {
            throw AppException("Нужна среда $runtime, а в Garrotec — garrotec-1")
        }

        // Поле permissions необязательно, но если оно есть, это должен быть список.
        if (j.has("permissions") && j.optJSONArray("permissions") == null) {
            throw AppException("permissions — должен быть списком")
        }

        // Only the format of the trimmed value is checked here; LiosVersion.isSupported decides
        // next whether this OS meets the requested version.
        val minLios = j.optString("min_lios", "3.0").trim()
        if (!LiosVersion.PATTERN.matches(minLios)) {
            throw AppException("min_lios — версия вида 1.0")
        }
        if (!LiosVersion.isSupported(j.optString("min_lios", "3.0"))) {
            throw AppException(
                "Нужна Garrotec Isolation OS ${j.optString("min_lios", "3.0")}, " +
                        "а здесь 3.0 — обновите Garrotec"
            )
        }

        // After the type check above, this is either null when the key is absent, which gives an
        // empty list, or a real array. Every entry must map to a known AppCapability, and distinct
        // keeps the first occurrence of each, so listing a capability twice is accepted.
        val permArray = j.optJSONArray("permissions")
        val permissions = buildList {
            for (i in 0 until (permArray?.length() ?: 0)) {
                val raw = permArray!!.optString(i)
                add(AppCapability.find(raw) ?: throw AppException("Неизвестная возможность: $raw"))
            }
        }.distinct()

        // The session kind defaults to "session" and must resolve through
        // CatalogStorage.storeKindById, otherwise the manifest is rejected.
        val session = CatalogStorage.storeKindById(j.optString("session", "session"))
            ?: throw AppException("Неизвестный тип сессии")

        if (j.has("resources") && j.optJSONObject("resources") == null) {
            throw AppException("resources — должен быть объектом")
        }
        if (j.has("limits") && j.optJSONObject("limits") == null) {
            throw AppException("limits — должен быть объектом")
        }

        // Основное поле — resources; limits читается как запасной источник.
        val res = j.optJSONObject("resources") ?: JSONObject()
        val old = j.optJSONObject("limits") ?: JSONObject()
        // memory_mb comes from resources, then from limits, then 16, because the limits read is
        // nested as the default argument of the resources read.
        val memoryMb = JsonIntReader.optIntStrict(res, "memory_mb",
            JsonIntReader.optIntStrict(old, "memory_mb", 16))
        // storage_mb (до 100) переводится в КиБ; без него берётся storage_kb из resources,
        // а при его отсутствии — из limits. Единицы не смешиваются.
        val storageKb = when {
            // Example: storage_mb 5 becomes 5 × 1024 = 5120 KiB, while storage_mb 150 fails
            // takeIf, becomes -1 and is then rejected by the storage range check below. When both
            // storage keys are in resources, storage_mb wins.
            res.has("storage_mb") ->
                JsonIntReader.optIntStrict(res, "storage_mb", 0).takeIf { it in 0..100 }?.times(1024) ?: -1
            res.has("storage_kb") -> JsonIntReader.optIntStrict(res, "storage_kb", 256)
            else -> JsonIntReader.optIntStrict(old, "storage_kb", 256)
        }
        // These four limits are read only from resources; the limits object supplies nothing but
        // memory_mb and storage_kb.
        val cpuPercent = JsonIntReader.optIntStrict(res, "cpu_percent", 50)
        val openFiles = JsonIntReader.optIntStrict(res, "open_files", 256)
        val networkKbps = JsonIntReader.optIntStrict(res, "network_kbps", 256)
        val tasks = JsonIntReader.optIntStrict(res, "tasks", 8)
        // The ranges are checked only after every value is read, so the first failing check in
        // this order is the one reported.
        if (memoryMb !in 1..256) throw AppException("Память от 1 до 256 МБ")
        if (storageKb !in 0..102_400) throw AppException("Хранилище до 100 МБ")
        if (cpuPercent !in 5..100) throw AppException("cpu_percent — от 5 до 100")
        if (openFiles !in 1..4096) throw AppException("open_files — от 1 до 4096")
        if (networkKbps !in 0..8192) throw AppException("network_kbps — от 0 до 8192")
        if (tasks !in 1..64) throw AppException("tasks — от 1 до 64")
        val limits = ResourceLimits(memoryMb, storageKb, cpuPercent, openFiles, networkKbps, tasks)

        // Необязательное поле: без него версия безопасности равна 0.
        var securityVersion = 0L
        if (j.has("security_version")) {
            val raw = j.opt("security_version")
            // Requires a JSON number with no fractional part: 7 and 7.0 pass, 2.5 fails because
            // 2.5 differs from 2.0, and a quoted "7" fails because it is a String rather than a
            // Number.
            if (raw !is Number || raw.toDouble() != raw.toLong().toDouble() ||
                raw.toLong() !in 0L..1_000_000L
            ) {
                throw AppException(
                    "security_version — целое от 0 до 1000000",
                )
            }
            securityVersion = raw.toLong()
        }

        val entry = j.optString("entry", "module.wasm")
        if (!BundleFiles.WASM_PATH_PATTERN.matches(entry)) {
            throw AppException("entry — имя файла программы вида app.wasm")
        }

        if (j.has("network_hosts") && j.optJSONArray("network_hosts") == null) {
            throw AppException("network_hosts — должен быть списком")
        }
        val hostArray = j.optJSONArray("network_hosts")
        val hosts = buildList {
            for (i in 0 until (hostArray?.length() ?: 0)) {
                // Hosts are trimmed and lowercased before distinct, so " API.example.com" and
                // "api.example.com" count once, and the limit of 16 applies after this merge.
                add(hostArray!!.optString(i).trim().lowercase())
            }
        }.distinct()
        if (hosts.size > 16) {
            throw AppException("Хостов в манифесте больше 16")
        }
        // Only the first host that fails HOST_PATTERN is named in the error.
        hosts.firstOrNull { !HostRules.HOST_PATTERN.matches(it) }?.let { bad ->
            throw AppException("Хост «$bad» не годится: нужно доменное имя, например api.example.com или *.example.com")
        }

        // network.internet и список хостов объявляются только вместе.
        val declaredNetwork = permArray
            ?.let { arr -> (0 until arr.length()).map { arr.optString(it) } }
            ?.filter { it.startsWith("network.") } ?: emptyList()
        // These rules read the raw permission strings rather than the parsed list, keeping those
        // that start with "network.". Hosts and network.internet must appear together, and
        // network.none must stand alone: ["network.none", "network.none"] passes, but
        // ["network.none", "network.session"] fails.
        if ("network.internet" in declaredNetwork && hosts.isEmpty()) {
            throw AppException("network.internet без списка хостов: укажите [network] hosts")
        }
        if (hosts.isNotEmpty() && "network.internet" !in declaredNetwork) {
            throw AppException("Хосты указаны, а network.internet не объявлен")
        }
        // network.none не сочетается ни с одним другим network.*.
        if ("network.none" in declaredNetwork && declaredNetwork.any { it != "network.none" }) {
            throw AppException("network.none нельзя сочетать с другими сетевыми разрешениями")
        }

        // Таблица [background] необязательна; background.run без неё — ошибка.
        val background = if (j.has("background") && j.optJSONObject("background") == null) {
            // A background key holding anything other than an object is rejected, while a missing
            // key leaves background null.
            throw AppException("background — должен быть таблицей")
        } else {
            j.optJSONObject("background")
        }
        val bgConfig: BackgroundConfig? = if (background != null) {
            // enabled is required and must be a JSON boolean, so a missing key and the string
            // "true" both fail because the cast to Boolean yields null.
            val enabled = background.opt("enabled")
                .let { it as? Boolean ?: return@let null }
                ?: throw AppException("[background] enabled — true или false")
            // Defaults to 30 when absent; only values from 1 to 30 seconds are accepted.
            val maxRuntime = background.optInt("max_runtime_sec", 30)
            if (maxRuntime !in 1..30) {
                throw AppException("[background] max_runtime_sec — от 1 до 30")
            }
            val network = NetworkMode.entries
                .firstOrNull { it.key == background.optString("network", "none") }
                ?: throw AppException("[background] network — none, session или internet")
            val wakeOnMessage = background.optBoolean("wake_on_message", false)
            val sync = background.optBoolean("sync", false)
            // The interval is range-checked even when sync is false, so an out-of-range value is
            // rejected either way.
            val syncIntervalMinutes = background.optInt("sync_interval_min", 60)
            if (syncIntervalMinutes !in 15..1440) {
                throw AppException("[background] sync_interval_min — от 15 до 1440")
            }
            // A missing triggers array gives no explicit triggers, and each listed key must match
            // a BackgroundTrigger entry.
            val triggersArray = background.optJSONArray("triggers")
            val explicitTriggers = buildList {
                for (i in 0 until (triggersArray?.length() ?: 0)) {
                    add(
                        BackgroundTrigger.entries.firstOrNull {
                            it.key == triggersArray!!.optString(i)
                        } ?: throw AppException("[background] неизвестный повод: ${triggersArray!!.optString(i)}"),
                    )
                }
            }
            // The final trigger set joins the explicit triggers with MESSAGE when wake_on_message
            // is set and SYNC when sync is set. The set union removes duplicates, so also listing
            // the sync trigger under triggers adds nothing.
            val resolved = BackgroundConfig(
                enabled = enabled,
                maxRuntimeSec = maxRuntime,
                network = network,
                wakeOnMessage = wakeOnMessage,
                sync = sync,
                syncIntervalMinutes = syncIntervalMinutes,
                triggers = explicitTriggers.toSet() +
                        setOfNotNull(
                            BackgroundTrigger.MESSAGE.takeIf { wakeOnMessage },
                            BackgroundTrigger.SYNC.takeIf { sync },
                        ),
            )
            // The permission and trigger rules apply only to enabled background work; a disabled
            // table is still returned once its field checks pass.
            if (enabled) {
                if (AppCapability.BACKGROUND_RUN !in permissions) {
                    throw AppException("[background] enabled — нужно разрешение background.run")
                }
                // Включённый фон без единого повода для пробуждения не допускается.
                if (resolved.triggers.isEmpty()) {
                    throw AppException("[background] ни одного повода: wake_on_message, sync или triggers")
                }
                if (sync && AppCapability.BACKGROUND_SYNC !in permissions) {
                    throw AppException("[background] sync — нужно разрешение background.sync")
                }
                // Любой выход фона в сеть требует background.network и соответствующего network.*.
                if (network != NetworkMode.NONE &&
                    AppCapability.BACKGROUND_NETWORK !in permissions
                ) {
                    throw AppException("[background] network = \"${network.key}\" — нужно разрешение background.network")
                }
                // Example: network "internet" needs both background.network and network.internet,
                // while "session" needs background.network and network.session.
                if (network == NetworkMode.SESSION &&
                    AppCapability.NETWORK_SESSION !in permissions
                ) {
                    throw AppException("[background] network = \"session\" — нужен network.session")
                }
                if (network == NetworkMode.INTERNET &&
                    AppCapability.NETWORK_INTERNET !in permissions
                ) {
                    throw AppException("[background] network = \"internet\" — нужен network.internet")
                }
                // live_update работает только при сессионной сети фона.
                if (BackgroundTrigger.LIVE_UPDATE in resolved.triggers &&
                    network != NetworkMode.SESSION
                ) {
                    // For example, live_update combined with network "internet" or "none" is
                    // rejected here.
                    throw AppException("[background] live_update — нужен network = \"session\"")
                }
            }
            resolved
        } else {
            // Without the table, declaring background.run is an error, so a returned manifest
            // never carries that permission without a BackgroundConfig.
            if (AppCapability.BACKGROUND_RUN in permissions) {
                throw AppException("background.run без таблицы [background]")
            }
            null
        }

        // The description is trimmed and then cut to its first 300 characters rather than
        // rejected; the icon defaults to "▣" and keeps at most 4 characters.
        val description = j.optString("description").trim().take(300)
        val icon = j.optString("icon", "▣").take(4)

        // memoryMb and storageKb are passed both separately and inside limits, and are read from
        // that same object so the two cannot disagree.
        return LappManifest(
            id = id,
            name = name,
            version = version,
            runtime = runtime,
            description = description,
            icon = icon,
            permissions = permissions,
            session = session,
            memoryMb = limits.memoryMb,
            storageKb = limits.storageKb,
            limits = limits,
            securityVersion = securityVersion,
            entry = entry,
            hosts = hosts,
            background = bgConfig,
        )
    }

}
