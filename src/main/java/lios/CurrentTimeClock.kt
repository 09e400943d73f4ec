package lios

/** Текущее время в миллисекундах (System.currentTimeMillis). */
class CurrentTimeClock : () -> Long {
    /**
     * Wall-clock time, which can jump when the device time changes.
     */
    override operator fun invoke(): Long = System.currentTimeMillis()

    companion object {
        @JvmField val instance = CurrentTimeClock()
    }
}
