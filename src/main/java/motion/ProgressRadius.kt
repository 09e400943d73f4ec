package motion

/**
 * Radius of a ring or glow that grows with animation progress [t] (0..1): [start] of [minDimension]
 * at t = 0, growing by [growth] of it up to t = 1.
 */
fun progressRadius(t: Float, start: Float, growth: Float, minDimension: Float): Float =
    minDimension * (start + growth * t)
