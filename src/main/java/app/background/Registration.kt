package app.background

/** Регистрация приложения в Background scheduler. */
data class Registration(
    val appId: String,
    val config: BackgroundConfig,
    val granted: Set<String>,
    val at: Long,
)
