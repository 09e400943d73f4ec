package ui.lios

import lios.AppSession
import lios.LiosRuntime

internal class ItemLookupAction(
    private val callback: (AppSession) -> Unit,
    private val item: AppSession,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                callback(item)
            }

            else -> {
                // If no installed app matches, invoke returns without calling the callback.
                val app = LiosRuntime.loadInstalledApps().firstOrNull {
                    it.manifest.id == item.appId
                }
                val session =
                    app?.let { LiosRuntime.instance.openSession(it, item.launchArgs) } ?: return
                callback(session)
            }
        }
    }
}
