package app.util

/** Play times of music and voice as the players show them. */
object TimeFormatter {
    /**
     * [seconds] as m:ss, or h:mm:ss from an hour on; fractions are cut, so 83.7 gives "1:23".
     * Negative or undefined times show as "0:00".
     */
    @JvmStatic
    fun formatTime(seconds: Float): String {
        val total = if (seconds.isNaN() || seconds <= 0f) 0L else seconds.toLong()
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    /** The same as [formatTime]: a position or length in seconds as m:ss. */
    @JvmStatic
    fun format(seconds: Float): String = formatTime(seconds)
}
