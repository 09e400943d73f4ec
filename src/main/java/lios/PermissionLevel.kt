package lios

/**
 * How long an app's stored data lives (the manifest's "session" key): only for one run, for the
 * runtime's life, or persisted on the device.
 */
enum class PermissionLevel(val id: String) {
    EPHEMERAL("ephemeral"),
    SESSION("session"),
    PERSISTENT("persistent"),
    ;

    /** The option's title in the install dialog. */
    val title: String
        get() = when (this) {
            EPHEMERAL -> "Только на время запуска"
            SESSION -> "Пока работает LIOS"
            PERSISTENT -> "Хранить на устройстве"
        }

    /** The short name of the data tier on the security center's pill. Guess: the tier in a word. */
    val label: String
        get() = when (this) {
            EPHEMERAL -> "временно"
            SESSION -> "сессия"
            PERSISTENT -> "постоянно"
        }

    /** What the option means for the app's data, under its title. */
    val description: String
        get() = when (this) {
            EPHEMERAL -> "данные стираются, когда приложение закрывается"
            SESSION -> "данные живут до перезапуска среды"
            PERSISTENT -> "данные остаются между запусками"
        }
}
