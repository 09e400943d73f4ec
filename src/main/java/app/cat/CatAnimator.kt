/*
 * Moves a cat between registered perches: pickNextPerch looks up the current perch in a
 * PerchState, picks another one, and sets the walk's endpoints, distance and facing before
 * switching to WALKING. When no other perch exists it only resets the rest time from computePause.
 * greet starts a particle burst that drainParticles ages and removes.
 */
package app.cat

import androidx.compose.ui.geometry.Offset
import kotlin.math.abs
import kotlin.random.Random

class CatAnimator {
    var controller: CatPosition? = null
    var state = CatState.RESTING
    var currentPerchId = ""
    var targetPerchId = ""
    var fromPosition = Offset.Zero
    var toPosition = Offset.Zero
    var pauseDuration = 2.4f
    var walkTime = 0f
    var walkDistance = 0f
    var kind = PerchKind.TEXT
    var facingRight = true
    var jumpHeight = 0f
    var scale = 0f
    var wobble = 0f
    var bobPhase = 0f
    val random = Random(System.nanoTime())
    val particles = ArrayList<CatParticle>()

    /**
     * Rest is uniform in [2.4, 5.2) plus a per-kind bonus, so a VIDEO perch gives 5.8 to just
     * under 8.6 seconds, and a null kind adds nothing.
     */
    fun computePause(kind: PerchKind?) = random.nextFloat() * 2.7999997f + 2.4f + when (kind) {
        PerchKind.VIDEO -> 3.4f
        PerchKind.PHOTO -> 1.8700001f
        PerchKind.TEXT -> 1.19f
        else -> 0f
    }

    fun greet() {
        scale = 1.1f
        state = CatState.GREETING
        particles.clear()
        repeat(5) { i ->
            particles += CatParticle(
                x = (random.nextFloat() - 0.5f) * 0.9f,
                y = random.nextFloat() * 0.05f + i * 0.13f,
                life = 0.72f + random.nextFloat() * 0.5f,
                size = (0.85f + random.nextFloat() * 0.3f) * 1.15f
            )
        }
    }

    fun pickNextPerch(perches: List<CatPerch>, perchState: PerchState, catWidth: Float, preferredId: String?) {
        // Does nothing when the current id isn't registered in perchState.
        val current = perchState.findPerch(currentPerchId) ?: return
        val candidates = perches.filter { it.id != currentPerchId }
        // With no other perch the cat stays put: it gets a new rest time and its state is
        // unchanged.
        if (candidates.isEmpty()) {
            pauseDuration = computePause(current.kind)
            return
        }
        val targetPerch = (if (preferredId != null) candidates.firstOrNull { it.id == preferredId } else null)
            ?: run {
                val mediaPerches = candidates.filter { it.kind == PerchKind.PHOTO || it.kind == PerchKind.VIDEO }
                when {
                    // When media perches exist, 62% of picks take one of them; otherwise the pick
                    // is uniform over all candidates, media included.
                    mediaPerches.isNotEmpty() && random.nextFloat() < 0.62f -> mediaPerches[random.nextInt(mediaPerches.size)]
                    else -> candidates[random.nextInt(candidates.size)]
                }
            }
        fromPosition = perchPosition(perchState, current, catWidth)
        toPosition = perchPosition(perchState, targetPerch, catWidth)
        // Floored at 1 so two perches at the same spot still give a positive distance.
        walkDistance = (toPosition - fromPosition).getDistance().coerceAtLeast(1f)
        facingRight = toPosition.x >= fromPosition.x
        targetPerchId = targetPerch.id
        walkTime = 0f
        state = CatState.WALKING
    }

    /** Ages the greeting hearts by [dt] seconds and drops those whose life has run out. */
    fun drainParticles(dt: Float) {
        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val particle = iterator.next()
            particle.time += dt
            if (particle.time - particle.bornAt >= particle.lifetime) iterator.remove()
        }
    }

    companion object {
        /**
         * Snaps to b once within 0.01 and clamps t, so lerp(0, 10, 1.5) returns 10.
         */
        fun lerp(a: Float, b: Float, t: Float) = if (abs(b - a) < 0.01f) {
            b
        } else {
            a + t.coerceIn(0f, 1f) * (b - a)
        }

        fun perchPosition(perchState: PerchState, perch: CatPerch, catWidth: Float): Offset {
            val bounds = perch.bounds.translate(-perchState.catPosition.value)
            val margin = catWidth * 0.75f
            // Perches up to 2.4 cat widths wide seat the cat centered; wider ones seat it 0.75
            // width in from the aligned edge. For example, with catWidth 40 and bounds 0..200,
            // alignEnd gives x = 170.
            val x = if (bounds.width <= catWidth * 2.4f) {
                bounds.center.x
            } else if (perch.alignEnd) {
                bounds.right - margin
            } else {
                bounds.left + margin
            }
            return Offset(x, bounds.top)
        }
    }
}
