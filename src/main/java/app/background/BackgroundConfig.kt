package app.background

/** Настройки фонового исполнения приложения. */
data class BackgroundConfig(
    /** Вкл/выкл фоновое исполнение. */
    val enabled: Boolean,

    /** Лимит времени исполнения, секунды. */
    val maxRuntimeSec: Int,

    /** Требуемый тип сети. */
    val network: NetworkMode,

    /** Можно ли будить приложение push'ем. */
    val wakeOnMessage: Boolean,

    /** Плановый sync вкл/выкл. */
    val sync: Boolean,

    /** Интервал sync, минут. */
    val syncIntervalMinutes: Int,

    /** Поддерживаемые типы триггеров. */
    val triggers: Set<BackgroundTrigger>,
)
