package app.attachment

import org.json.JSONArray
import org.json.JSONObject

/** Reads and cleans what contacts share of their device risk report. */
object SharingManifestParser {
    /** Control characters become spaces, then the label is trimmed and cut to 40 characters. */
    fun sanitizeLabel(label: String): String =
        label.replace("\\p{Cntrl}".toRegex(), " ").trim().take(40)

    /** The channel kinds named by their labels in [array]; unknown labels are skipped. */
    fun parseKinds(array: JSONArray): Set<ChannelType> {
        val kinds = LinkedHashSet<ChannelType>()
        for (i in 0 until array.length()) {
            val label = array.optString(i)
            ChannelType.entries.firstOrNull { it.label == label }?.let(kinds::add)
        }
        return kinds
    }

    /**
     * A contact's "device_risk" object as AppDependencies.buildPayload writes it (v 1): checked_at_ms, complete,
     * shared, kinds and at most 8 apps. Null for another version, or a check time that is missing or more than
     * 2 minutes ahead of [nowMs].
     */
    fun parseManifest(obj: JSONObject, nowMs: Long): DeviceRiskReport? {
        if (obj.optInt("v", 0) != 1) return null
        val checkedAtMs = obj.optLong("checked_at_ms", 0L)
        if (checkedAtMs <= 0L || checkedAtMs > nowMs + 120_000L) return null
        val apps = ArrayList<RiskApp>()
        val rows = obj.optJSONArray("apps")
        if (rows != null) {
            for (i in 0 until minOf(rows.length(), 8)) {
                val row = rows.optJSONObject(i) ?: continue
                val pkg = row.optString("pkg").trim()
                if (pkg.isEmpty()) continue
                apps.add(RiskApp(pkg, sanitizeLabel(row.optString("label")), row.optJSONArray("kinds")?.let(::parseKinds).orEmpty()))
            }
        }
        return DeviceRiskReport(
            checkedAtMs = checkedAtMs,
            complete = obj.optBoolean("complete", false),
            kinds = obj.optJSONArray("kinds")?.let(::parseKinds).orEmpty(),
            apps = apps,
            shared = obj.optBoolean("shared", true),
        )
    }
}
