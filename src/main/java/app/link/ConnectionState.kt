package app.link

/** Фаза связи с компьютером. */
enum class ConnectionState {
    IDLE,
    /** Соединение есть, код сверки ещё не подтверждён. */
    CONFIRMING,
    CONNECTED,
    /** Связь прервалась, ждём переподключения. */
    RECONNECTING,
    CLOSED,
}
