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

    /** The sound of a message sent to a friend by drag or tap: the swish (a guess from its use). */
    val colorId: Int get() = swishId

    /** Same sound as [colorId], under the name the forward handler uses. */
    val soundId: Int get() = swishId
}
