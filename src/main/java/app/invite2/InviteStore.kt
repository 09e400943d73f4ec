/*
 * Persists each account's invites as a JSON array in SharedPreferences, under a key made from the
 * SHA-256 hex of the account. loadItems reads the stored array, and saveItems writes it back with
 * a synchronous commit. clearPending combines the two in a synchronized read-modify-write. Only
 * clearPending holds the lock; direct loadItems and saveItems calls can interleave with it.
 */
package app.invite2

import android.content.SharedPreferences
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class InviteStore(
    private val prefs: SharedPreferences,
    val clock: () -> Long = CurrentTimeMillis,
) {
    @Synchronized
    fun clearPending(
        account: String,
        peer: String,
        app: String,
        sid: String,
    ) {
        // Any failure is swallowed and the stored data stays as it was, for example when an entry
        // lacks peer and getString throws.
        runCatching {
            val items = loadItems(account).map { item ->
                if (item.peer == peer && item.app == app && item.sid == sid) item.clearPending() else item
            }
            // The save also drops the entries that loadItems filtered out, so stale invites are
            // pruned.
            saveItems(account, items)
        }
    }

    fun loadItems(account: String): MutableList<InviteItem> {
        val now = clock()
        val array = JSONArray(prefs.getString(storageKey(account), "[]") ?: "[]")
        // Reads only the first 80 positions, while saveItems keeps the last 80 given.
        return (0 until minOf(array.length(), 80))
            .mapNotNull { i ->
                val item = array.optJSONObject(i) ?: return@mapNotNull null
                // A missing expires reads as 0 and is dropped. With now=1000, expires=1000 is
                // dropped and 1000+86_400_000 is kept.
                val expires = item.optLong("expires")
                // Skips entries that have expired or lie more than a day ahead.
                if (expires <= now || expires > now + 24L * 60 * 60 * 1000) return@mapNotNull null
                InviteItem(
                    peer = item.getString("peer"),
                    app = item.getString("app"),
                    sid = item.getString("sid"),
                    n = item.getLong("n"),
                    expires = expires,
                    pending = item.optBoolean("pending"),
                )
            }
            .toMutableList()
    }

    fun saveItems(
        account: String,
        items: List<InviteItem>,
    ): Boolean {
        val out = JSONArray()
        for (item in items.takeLast(80)) {
            out.put(JSONObject()
                .put("peer", item.peer)
                .put("app", item.app)
                .put("sid", item.sid)
                .put("n", item.n)
                .put("expires", item.expires)
                .put("pending", item.pending))
        }
        // commit writes synchronously and returns whether the write succeeded.
        return prefs.edit().putString(storageKey(account), out.toString()).commit()
    }

    private fun storageKey(account: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(account.toByteArray())
        return "live_invites_v1_" + digest.joinToString("") { "%02x".format(it) }
    }
}
