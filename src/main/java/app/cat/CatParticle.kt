package app.cat

/**
 * One heart shown while the cat greets; [x] and [y] are in cat widths from the cat, [life] is the
 * seconds left before it is dropped.
 */
class CatParticle(var x: Float, var y: Float, var life: Float, val size: Float)
