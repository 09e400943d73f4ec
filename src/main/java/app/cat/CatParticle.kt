package app.cat

/**
 * One heart shown while the cat greets (CatAnimator.greet makes five). [x] is its side, in cat
 * widths from the cat's centre (negative is left); [y] is the delay in seconds after the greeting
 * before it appears, so the hearts rise one after another; [life] is how many seconds it shows.
 * PetSceneRenderer draws it from [time], the seconds since the greeting, which
 * CatAnimator.drainParticles advances each frame.
 */
class CatParticle(x: Float, y: Float, life: Float, val size: Float) {
    val side = x
    val bornAt = y
    val lifetime = life
    var time = 0f
}
