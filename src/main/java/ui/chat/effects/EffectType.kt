package ui.chat.effects

/**
 * Decorative effect that EffectRenderer draws over a bubble. AUTO stands for one of the concrete
 * effects, chosen per seed by [resolveEffect]; NONE draws nothing.
 */
enum class EffectType {
    AUTO,
    ORBIT_RING,
    PULSE_RIPPLES,
    DIRECTIONAL_SCATTER,
    CONFETTI_BURST,
    WARP_STREAKS,
    LISSAJOUS_SWIRL,
    FOCUS_PULSE,
    SHOCKWAVE,
    BUTTERFLY_BURST,
    NONE
}

/**
 * The concrete effect to draw for [effect]: AUTO picks one of the nine by [seed], so the same seed
 * always gives the same effect and successive seeds cycle through them; any other effect stands
 * for itself.
 */
fun resolveEffect(effect: EffectType, seed: Int): EffectType {
    if (effect != EffectType.AUTO) return effect
    val concrete = EffectType.entries.filter { it != EffectType.AUTO && it != EffectType.NONE }
    return concrete[Math.floorMod(seed, concrete.size)]
}
