package app.dispatch2

/**
 * Who hears of a changed audio output (the HDMI plug receiver, ReceiverCallback mode 1): the audio
 * attributes and routed device the capabilities are read for, and where the new ones go.
 */
interface DispatchTarget {
    val source: Any?
    val key: Any?

    fun deliver(event: Any?)
}
