/*
 * Asks the app API for safety cases by id and returns null on failure.
 */
package app.ui.compose

import su.garrotec.GarrotecApplication

suspend fun FetchSafetyCases(
    app: GarrotecApplication,
    id: Int
): Any? =
    runCatching { app.garrotecApi.safetyCases(id) }.getOrNull()
