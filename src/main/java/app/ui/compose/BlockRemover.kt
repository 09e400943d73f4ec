package app.ui.compose

import su.garrotec.GarrotecApplication

/** Снимает блокировку через API приложения и возвращает ответ API. */
suspend fun BlockRemover(app: GarrotecApplication, authHeader: String) = app.garrotecApi.blockRemove(authHeader)
