package app.emoji2

import org.json.JSONObject
import store.AppStat
import store.AppStats

// Разбор файла рейтингов Магазина: лимиты размера/ключей и зажим отрицательных/неправдоподобных значений.

/** Разбор тела файла рейтингов. Любой мусор — пустой набор, без исключений. */
fun parseAppStats(bytes: ByteArray?): AppStats {
    // Bodies over 512 KiB are rejected before any parsing.
    if (bytes == null || bytes.size > 524288) return AppStats.EMPTY
    // Ключи, не подходящие под ID_RE, пропускаются.
    val apps = runCatching { JSONObject(bytes.toString(Charsets.UTF_8)) }
        .getOrNull()?.optJSONObject("apps") ?: return AppStats.EMPTY
    val map = HashMap<String, AppStat>()
    val keys = apps.keys()
    while (keys.hasNext()) {
        // At most 500 apps are kept; any keys after that are ignored.
        if (map.size >= 500) break
        val id = keys.next()
        // Keys that do not match are skipped and do not count toward the limit.
        if (!AppStats.ID_RE.matches(id)) continue
        val obj = apps.optJSONObject(id) ?: continue
        // NaN и бесконечность дают 0, остальное зажимается в 0..5.
        val rating = obj.optDouble("rating", 0.0)
            .takeUnless { it.isInfinite() || it.isNaN() }
            ?.coerceIn(0.0, 5.0) ?: 0.0
        // Votes are capped at ten million before conversion to Int, so the value always fits.
        val votes = obj.optLong("votes").coerceIn(0L, 10000000L).toInt()
        val installs = obj.optLong("installs").coerceIn(0L, 1000000000L)
        // Без голосов оценка обнуляется.
        map[id] = AppStat(if (votes == 0) 0.0 else rating, votes, installs)
    }
    return AppStats(map)
}
