/*
 * Runs one activity operation chosen by caseId, so one class can serve as several no-argument
 * callbacks: 0 requests unlock, 1 refreshes all chat widgets, and 2 rebuilds the options menu.
 */
package app.actions

import app.util.ChatWidgetUpdater
import su.garrotec.MainActivity

class ActivityAction(private val activity: MainActivity, private val caseId: Int) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            1 -> {
                ChatWidgetUpdater.refreshAllWidgets(activity.applicationContext)
            }
            0 -> activity.requestUnlock()
            2 -> activity.invalidateOptionsMenu()
            else -> {
                // Any other caseId goes back. Each catch swallows only the exception with that
                // exact message and rethrows every other one.
                try {
                    activity.onBackPressed()
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState") throw e
                } catch (e: NullPointerException) {
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") throw e
                }
            }
        }
    }
}
