package app.media2

/** Pool ids of the sounds SoundLoader loads; 0 marks a sound that failed to load. */
class BotWebAppSaveAction(
    val notifyId: Int,
    val switchPastId: Int,
    val switchFutureId: Int,
    val dialogId: Int,
    val landingId: Int,
    val swishId: Int,
    val celebrateId: Int,
) {
    /** The tap click: the shortest tone, 1050 Hz for 55 ms. */
    val tapSoundId: Int get() = switchFutureId
}
