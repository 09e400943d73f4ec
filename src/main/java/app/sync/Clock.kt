/*
 * Supplies the current time in milliseconds. System reads the wall clock, and any lambda can serve
 * as a Clock.
 */
package app.sync

fun interface Clock {
    fun now(): Long

    object System : Clock {
        override fun now(): Long = java.lang.System.currentTimeMillis()
    }
}
