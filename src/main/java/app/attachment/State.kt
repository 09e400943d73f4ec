package app.attachment

/**
 * A failed scan keeps failed true with a null result; checking keeps the previous result visible.
 */
data class MonitorState(
    val checking: Boolean = false,
    val result: DeviceCheckReport? = null,
    val failed: Boolean = false,
)
