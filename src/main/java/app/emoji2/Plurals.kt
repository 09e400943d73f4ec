package app.emoji2

object Plurals {
    /** Russian plural choice: [one] when n ends in 1 (but not 11), [few] when n ends in 2-4
     *  (but not 12-14), [many] otherwise. Returns "n word". */
    fun ru(one: String, n: Long, few: String, many: String): String {
        // Negative n gives negative remainders, so it falls through to many.
        val m10 = n % 10; val m100 = n % 100
        val word = when {
            m10 == 1L && m100 != 11L -> one
            // For example, 22 gives few, 12 gives many and 21 gives one.
            m10 in 2L..4L && (m100 !in 12L..14L) -> few
            else -> many
        }
        return "$n $word"
    }
}
