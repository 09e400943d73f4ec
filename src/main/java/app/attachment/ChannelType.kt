package app.attachment

/**
 * A channel through which another app can reach the user's data: what a device risk scan reports.
 * [id] keys lists and threats, [label] is the name sent to contacts, [androidName] the name shown.
 */
enum class ChannelType(val id: String, val label: String, val androidName: String) {
    SPYWARE("spyware", "spyware", "Программа слежки"),
    REMOTE("remote", "remote_control", "Удалённое управление"),
    SCREEN("screen", "screen_access", "Доступ к экрану"),
    NOTIFICATIONS("notifications", "notification_access", "Чтение уведомлений"),
    ADMIN("admin", "device_admin", "Администратор устройства"),
    ROOT("root", "root", "Root-доступ");

    val key: String get() = id

    /** Ranks packages by their worst channel: spyware weighs most, root least. */
    val vectorWeight: Int get() = entries.size - ordinal
}
