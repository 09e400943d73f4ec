/*
 * Saves the crash-reports flag to store preferences, written asynchronously through apply.
 */
package ui.lios

import lios.StoreRepository

class CrashReportsPrefLambda(private val enabled: Boolean) {

    fun save() {
        StoreRepository.prefs().edit()
            .putBoolean("lios:store:crash_reports", enabled).apply()
    }
}
