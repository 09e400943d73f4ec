package app.background

/** The background run time each app used, per day (days counted from the epoch, UTC). */
class RunQuota {
    private val used = HashMap<String, Long>()
    private var day = -1L

    /** Adds [runTime] ms to [appId]'s total for the day the run started at [startedAt]. */
    @Synchronized
    fun onExecutionFinished(startedAt: Long, appId: String, runTime: Long) {
        val startDay = startedAt / 86_400_000L
        if (startDay != day) {
            day = startDay
            used.clear()
        }
        used[appId] = (used[appId] ?: 0L) + runTime
    }

    /** Run time [appId] used today, ms. */
    @Synchronized
    fun usedToday(appId: String): Long = used[appId] ?: 0L
}
