package app.media2

/** Renders the short struck tone SoundPlayer.loadTone caches: [hz] for [ms] milliseconds at 44.1 kHz. */
class ActionUpdateScope(private val ms: Int, private val hz: Int) : () -> ShortArray {
    override fun invoke(): ShortArray = SoundPlayer.synthesizeTone(hz.toDouble(), 44_100 * ms / 1000, hz.toLong() * 31L + ms)
}
