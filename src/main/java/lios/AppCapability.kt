package lios

/**
 * A capability that an app declares in its manifest and the user grants. [id] is the manifest key:
 * the name in lower case with dots, e.g. "camera.capture", "network.session".
 */
enum class AppCapability(val id: String) {
    INVOKE_ACTIVE_CHAT("chat.send"),
    READ_FILES("chat.read"),
    FILE_OPEN_SELECTED("file.open.selected"),
    FILE_SAVE_SELECTED("file.save.selected"),
    READ_CLIPBOARD("clipboard.read"),
    WRITE_CLIPBOARD("clipboard.write"),
    SEND_NOTIFICATIONS("notifications.send"),
    PLAY_AUDIO("audio.play"),
    MEDIA_CREATE("media.create"),
    CAMERA_CAPTURE("camera.capture"),
    MICROPHONE_RECORD("microphone.record"),
    NETWORK_SESSION("network.session"),
    NETWORK_INTERNET("network.internet"),
    NETWORK_OFF("network.none"),
    LOCAL_NETWORK("network.local"),
    INBOUND_CONNECTIONS("network.inbound"),
    LOCATION_REQUEST("location.request"),
    BACKGROUND_RUN("background.run"),
    BACKGROUND_NETWORK("background.network"),
    BACKGROUND_NOTIFY("background.notify"),
    BACKGROUND_SYNC("background.sync"),
    SYNC_DATA("sync.data"),
    AUDIO_CALL("call.audio"),
    VIDEO_CALL("call.video"),
    SCREEN_CAPTURE("screen.capture"),
    AI_INVOKE_ACTIVE_CHAT("ai.chat.read"),
    AI_READ_FILES("ai.files.read"),
    AI_READ_IMAGES("ai.images.read"),
    AI_ON_DEVICE("ai.on_device"),
    AI_THIRD_PARTY_PROVIDER("ai.third_party"),
    ;

    /**
     * Whether the install dialog offers this capability switched on. The ones the store lists as
     * sensitive (camera and media, microphone, location, internet) start off and are granted only
     * in the app's settings later.
     */
    val defaultGranted: Boolean
        get() = this != CAMERA_CAPTURE && this != MEDIA_CREATE && this != MICROPHONE_RECORD &&
            this != LOCATION_REQUEST && this != NETWORK_INTERNET

    /** The capability as the security center lists it: its manifest key. */
    val label: String get() = id

    /**
     * Whether the security center lets the user switch it. Guess: all but network.none, which
     * declares that the app uses no network rather than asking for a right.
     */
    val editable: Boolean get() = this != NETWORK_OFF

    /** The same default as [defaultGranted], as the install action reads it. */
    val defaultValue: Boolean get() = defaultGranted

    companion object {
        /** The capability whose manifest key is [key], or null. */
        fun find(key: String): AppCapability? = entries.firstOrNull { it.id == key }

        /** Like [find], for keys read from a store catalog entry. */
        fun fromKey(key: String): AppCapability? = find(key)
    }
}
