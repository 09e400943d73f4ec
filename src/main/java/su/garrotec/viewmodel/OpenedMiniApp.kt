package su.garrotec.viewmodel

import app.template.AppDescriptor

/** Открытое мини-приложение. */
data class OpenedMiniApp(
    val appId: String,
    /** Код приглашения. */
    val inviteCode: String = "",
    /** Открытый ключ владельца приложения. */
    val ownerPk: String,
    val stage: String,
    /** Приложение принадлежит текущему пользователю. */
    val mine: Boolean,
    val descriptor: AppDescriptor
)
