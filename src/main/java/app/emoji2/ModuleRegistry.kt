package app.emoji2

import org.json.JSONObject
import store.Revocation

// Revocation entries for packages: lookup and validated parsing.
object ModuleRegistry {
    // An entry applies when id and publisher match and the version is below its bound (or no bound is set).
    fun findMatching(id: String, publisher: String, version: String, list: List<Revocation>): Revocation? {
        // The first matching entry wins, so order in [list] decides which reason is shown. An
        // empty bound revokes every version.
        return list.firstOrNull { it.appId == id && it.publisher == publisher && (it.below.isEmpty() || compareVersions(version, it.below) < 0) }
    }

    /**
     * Throws if a required field is missing or any field fails its pattern, so a bad entry is
     * rejected rather than stored half-valid.
     */
    fun parseEntry(j: JSONObject): Revocation {
        val entry = Revocation(
            appId = j.getString("id"),
            publisher = j.getString("publisher"),
            below = j.optString("below"),
            reason = j.optString("reason").replace("\\p{Cntrl}".toRegex(), " ").trim().take(200),
        )
        require(entry.appId.matches(Revocation.idPattern))
        require(entry.publisher.matches(Revocation.fingerprintPattern))
        require(entry.below.isEmpty() || entry.below.matches(Revocation.versionPattern))
        // A reason that is blank or made only of control characters fails here.
        require(entry.reason.isNotEmpty())
        return entry
    }
}
