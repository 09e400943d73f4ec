/*
 * Holds a countdown's length in seconds, its label, and its onEnd effects.
 */
package pelvivel

data class Countdown(val seconds: Long, val label: String, val onEnd: PelviVelEffects) : BaseNode()
