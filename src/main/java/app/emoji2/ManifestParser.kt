/*
 * Builds a StoreEntry from one package-manifest JSON object. Keys read with getString or getLong
 * (id, name, version, publisher, sha256, size, file) are required and throw JSONException when
 * absent. The rest fall back to defaults such as empty string, 0, false or "1.0" for min_lios.
 */
package app.emoji2

import org.json.JSONObject
import store.Category
import store.StoreEntry

object ManifestParser {
    fun optStringList(key: String, json: JSONObject): List<String> {
        // A missing key or a non-array value gives an empty list, and elements are read as strings
        // through optString.
        val arr = json.optJSONArray(key) ?: return emptyList()
        return (0 until arr.length()).map { arr.optString(it) }
    }

    fun parseManifest(j: JSONObject): StoreEntry {
        val id = j.getString("id")
        val name = j.getString("name")
        val version = j.getString("version")
        val securityVersion = j.optLong("security_version")
        val icon = j.optString("icon")
        val description = j.optString("description")
        val publisher = j.getString("publisher")
        val developer = j.optString("developer")
        val sha256 = j.getString("sha256")
        val size = j.getLong("size")
        val downloadUrl = j.getString("file")
        val permissions = optStringList("permissions", j)
        val storeHosts = optStringList("network_hosts", j)
        val minLios = j.optString("min_lios", "1.0")
        val builtin = j.optBoolean("builtin")
        // The category is trimmed and lowercased before lookup, and a value Category.find does not
        // know is stored as an empty id rather than rejected.
        val storeCategory = j.optString("category").trim().lowercase()
            .let { raw -> Category.find(raw)?.id ?: "" }
        // Only the first 500 characters of the changelog are kept.
        val changelog = j.optString("changelog").take(500)
        return StoreEntry(
            id, name, version, securityVersion, icon, description, publisher, developer, sha256,
            size, downloadUrl, permissions, storeHosts, minLios, builtin, storeCategory,
            changelog,
        )
    }
}
