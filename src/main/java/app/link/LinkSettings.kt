package app.link

/** Fixed settings of the link with a computer. */
object LinkSettings {
    /** The name shown for a computer whose pairing code carries none. */
    const val defaultPeerName = "Компьютер"
}
