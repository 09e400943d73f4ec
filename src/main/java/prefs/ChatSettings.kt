package prefs

import android.content.Context
import android.content.SharedPreferences
import app.attachment.DeviceRiskReport

/**
 * The app's own settings (GarrotecApplication.appSettings): a private prefs file, and the latest
 * device risk report that is shared with contacts (its "manifest").
 */
class ChatSettings(context: Context) {
    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("garrotec_settings", Context.MODE_PRIVATE)

    fun prefs(): SharedPreferences = preferences

    fun setPresenceOnboarded(value: Boolean) {
        preferences.edit().putBoolean("presence_onboarded", value).apply()
    }

    /** The latest device risk scan, already trimmed to what the user agreed to share. */
    @Volatile
    var riskReport: DeviceRiskReport? = null

    val manifest: DeviceRiskReport?
        get() = riskReport

    fun updateManifest(report: DeviceRiskReport) {
        riskReport = report
    }

    /** Forgets every setting and the report, as on sign-out. */
    fun clear() {
        preferences.edit().clear().apply()
        riskReport = null
    }
}
