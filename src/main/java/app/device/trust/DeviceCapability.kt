package app.device.trust

import org.json.JSONArray

/** What a paired device may control on the phone; [code] is the stored form. */
enum class DeviceCapability(val code: String) {
    MESSAGES("messages"),
    FILES("files"),
    CLIPBOARD("clipboard"),
    CHANNELS("channels"),
    ;

    /** The name the trusted-devices screen shows beside the switch. */
    val label: String
        get() = when (this) {
            MESSAGES -> "Переписка"
            FILES -> "Файлы и папки"
            CLIPBOARD -> "Буфер обмена"
            CHANNELS -> "Каналы"
        }

    companion object {
        /** A newly paired device may do everything until the user narrows it. */
        val defaults: Set<DeviceCapability> = entries.toSet()

        fun toJsonArray(capabilities: Set<DeviceCapability>): JSONArray = JSONArray(capabilities.map { it.code })

        /** Unknown codes are skipped; an entry stored without the list gets [defaults]. */
        fun parseCapabilities(array: JSONArray?): Set<DeviceCapability> {
            if (array == null) return defaults
            val codes = (0 until array.length()).map { array.optString(it) }.toSet()
            return entries.filter { it.code in codes }.toSet()
        }
    }
}
