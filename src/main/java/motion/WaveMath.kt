package motion

/** Phases of wave animations. */
object WaveMath {
    /**
     * Phase in radians of bar [index] of a wave: neighbouring bars lag by [spacing] turns, and
     * the wave moves [speed] turns per unit of [time].
     */
    fun barPhase(index: Float, spacing: Float, speed: Float, time: Float): Float =
        (index * spacing + time * speed) * 2f * Math.PI.toFloat()
}
