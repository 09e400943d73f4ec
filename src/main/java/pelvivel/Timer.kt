/*
 * A BaseNode that holds an interval, a condition string, effects and a limit.
 */
package pelvivel

data class Timer(
    val every: Double,
    val whileExpr: String,
    val effects: PelviVelEffects,
    val limit: Int,
) : BaseNode()
