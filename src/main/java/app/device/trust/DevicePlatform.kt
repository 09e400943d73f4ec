package app.device.trust

/** The platform a paired device runs; [wireName] is its stored and signed form (the platforms lios packages name). */
enum class DevicePlatform(val wireName: String) {
    ANDROID("android"),
    DESKTOP("desktop"),
    LIBYRAOS("libyraos"),
    ;

    companion object {
        /** An unknown name counts as a desktop, the kind of device that pairs with the phone. */
        fun byId(id: String): DevicePlatform = entries.firstOrNull { it.wireName == id } ?: DESKTOP
    }
}
