package safety

/** Whether LIOS safe mode is on, since when (ms) and why. */
data class SafeModeState(
    val enabled: Boolean,
    val entered: Long,
    val reason: String,
)
