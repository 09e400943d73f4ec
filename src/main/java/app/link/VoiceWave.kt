package app.link

/** A voice message's length in seconds and its levels (0 to 100), as the computer draws it. */
data class VoiceWave(
    val durationSec: Int,
    val levels: List<Int>,
)
