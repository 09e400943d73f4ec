package keyboard.ui

import androidx.compose.ui.geometry.Offset

/**
 * One spark thrown from a pressed key (ParticleCollector): its start point, direction in radians,
 * speed, birth time in ms, radius and a random value from 0 to 1; it expires 520 ms after createdAt.
 */
class Particle(
    val origin: Offset,
    val angle: Float,
    val speed: Float,
    val createdAt: Long,
    val radius: Float,
    val seed: Float,
)
