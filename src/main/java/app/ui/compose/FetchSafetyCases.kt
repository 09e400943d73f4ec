package app.ui.compose

import su.garrotec.GarrotecApplication

private suspend fun FetchSafetyCases(
    app: GarrotecApplication,
    id: Int
): Any? =
    runCatching { app.garrotecApi.safetyCases(id) }.getOrNull()
