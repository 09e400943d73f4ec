package app.invite

import android.content.Context

/**
 * Keeps the last invite in shared preferences.
 *
 * @param context context used to open the preferences.
 */
class InviteStore(
    context: Context,
) {
    val prefs = context.getSharedPreferences("garrotec_invites", Context.MODE_PRIVATE)

    /**
     * Loads the last invite.
     *
     * @return the stored entry, or `null` when token or id is missing or blank.
     */
    fun loadLast(): Entry? {
        // A blank token or id is treated as absent, so a partially written entry is never
        // returned.
        val token = prefs.getString("last_token", null)?.takeIf { it.isNotBlank() } ?: return null
        val inviteId = prefs.getString("last_id", null)?.takeIf { it.isNotBlank() } ?: return null
        // A missing expiry reads as 0 seconds.
        val expiresAtSec = prefs.getLong("last_exp_sec", 0L)
        return Entry(token = token, inviteId = inviteId, expiresAtSec = expiresAtSec)
    }

    /**
     * Stores the last invite, replacing the previous one.
     *
     * @param entry entry to store.
     */
    fun saveLast(entry: Entry) {
        // All three keys go in one edit so they are replaced together; apply writes to disk
        // asynchronously.
        prefs.edit()
            .putString("last_token", entry.token)
            .putString("last_id", entry.inviteId)
            .putLong("last_exp_sec", entry.expiresAtSec)
            .apply()
    }
}
