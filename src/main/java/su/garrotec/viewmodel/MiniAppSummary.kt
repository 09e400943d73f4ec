package su.garrotec.viewmodel

/** Краткая сводка мини-приложения. */
data class MiniAppSummary(
    val appId: String,
    val title: String,
    val stage: String,
    /** Код приглашения. */
    val inviteCode: String = "",
    /** Приложение отключено; причина — в [disabledReason]. */
    val disabled: Boolean = false,
    val disabledReason: String = "",
    /** Сколько жалоб пришло на приложение. */
    val reports: Int = 0,
    /** Сколько раз его открыли. */
    val opens: Int = 0
)
