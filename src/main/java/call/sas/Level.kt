package call.sas

/** Call connection quality shown under the call; UNKNOWN until the first statistics arrive. */
enum class Level(val label: String) {
    UNKNOWN("нет данных"),
    GOOD("хорошая"),
    FAIR("средняя"),
    POOR("плохая"),
}
