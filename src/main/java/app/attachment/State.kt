package app.attachment

/**
 * A failed scan keeps failed true with a null result; checking keeps the previous result visible.
 */
data class MonitorState(
    val checking: Boolean = false,
    val result: DeviceCheckReport? = null,
    val failed: Boolean = false,
) {
    /** [checking], under the name the device check button reads. */
    val isChecking: Boolean get() = checking
    /**
     * [failed], under the name the device check button reads: it shows findings only when this is
     * false and a result exists, as the dialog's status line does with [failed].
     */
    val hasChecked: Boolean get() = failed
}
