package app.ui.compose

import su.garrotec.GarrotecApplication

/** Asks the application's API for the safety status; null if the call fails. */
class SafetyStatusFetcher(
    private val application: GarrotecApplication,
) {
    /**
     * Any failure, including a thrown exception, becomes null.
     */
    suspend fun run(): Any? = runCatching {
        application.garrotecApi.safetyStatus()
    }.getOrNull()
}
