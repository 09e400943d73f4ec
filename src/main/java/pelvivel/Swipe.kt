/*
 * Node with child nodes, optional per-direction and hold actions, and a threshold.
 */
package pelvivel

data class Swipe(
    val children: List<BaseNode>,
    val left: PelviVelAction?,
    val right: PelviVelAction?,
    val up: PelviVelAction?,
    val down: PelviVelAction?,
    val hold: PelviVelAction?,
    val threshold: Float
) : BaseNode()
