package app.ui.compose

import su.garrotec.GarrotecApplication

// Загружает блок-лист через репозиторий приложения.
suspend fun loadBlockList(application: GarrotecApplication) =
    application.garrotecApi.blockList()
