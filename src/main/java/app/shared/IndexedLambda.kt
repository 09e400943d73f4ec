package app.shared

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.AppEntry
import app.attachment.RiskMonitor
import app.attachment.loadTrustedPackages

/**
 * The device check card's trust switch ([kind] 27, the only one called): trusting adds the
 * entry's package to the trusted set (prefs "garrotec_device_trust"), untrusting removes it; the
 * set is reloaded into [state] and the device is scanned again. An entry without a package leaves
 * the set as it is. (ui.chat.SwitchLambda2 kind 27 does the same.)
 */
class IndexedLambda(
    private val entry: AppEntry,
    private val context: Context,
    private val state: MutableState<Set<String>>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(trusting: Boolean) {
        val pkg = entry.packageName
        if (pkg != null) {
            val current = loadTrustedPackages(context)
            val next = if (trusting) current + pkg else current - pkg
            context.getSharedPreferences("garrotec_device_trust", Context.MODE_PRIVATE).edit().putStringSet("pkgs", next).apply()
        }
        state.value = loadTrustedPackages(context)
        RiskMonitor.instance.startScan(context)
    }
}
