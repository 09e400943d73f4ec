package pelvivel

/**
 * A sound node: plays [play] at [volume] when [playIf] turns true (a blank condition always counts
 * as due).
 */
data class Sound(val play: String, val volume: Float, val playIf: String) : BaseNode()
