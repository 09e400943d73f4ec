package lios

/** Clock returning the current wall time in milliseconds. */
object ClockMillis : () -> Long {
    /**
     * Wall time can jump when the system clock changes, so it is not monotonic.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
