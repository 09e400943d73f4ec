/*
 * Keeps the on/off switch for game notifications in private application preferences. When nothing
 * has been saved, it reads as enabled. setEnabled writes asynchronously through apply.
 */
package su.garrotec.notification

import android.content.Context

object GameNotificationSettings {
    private const val PREFS_NAME = "garrotec_game_notifications"
    private const val KEY_ENABLED = "enabled"

    fun isEnabled(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_ENABLED, true)

    fun setEnabled(context: Context, enabled: Boolean) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ENABLED, enabled)
            .apply()
    }
}
