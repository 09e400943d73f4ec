package lios

/** The runtime's version (3.0) and the "major.minor" versions that packages ask for. */
object LiosVersion {
    const val CURRENT = "3.0"

    /** "major.minor", one to three digits each. */
    val PATTERN = Regex("^(\\d{1,3})\\.(\\d{1,3})$")
    val pattern: Regex get() = PATTERN

    /** Whether this runtime meets [required] ("major.minor"); an unreadable version does not. */
    fun isSupported(required: String): Boolean {
        val want = PATTERN.matchEntire(required.trim())?.groupValues ?: return false
        val have = PATTERN.matchEntire(CURRENT)!!.groupValues
        val major = want[1].toInt()
        val haveMajor = have[1].toInt()
        return major < haveMajor || major == haveMajor && want[2].toInt() <= have[2].toInt()
    }

    fun satisfies(required: String): Boolean = isSupported(required)
}
