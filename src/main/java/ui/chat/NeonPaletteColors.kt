package ui.chat

import androidx.compose.ui.graphics.Color

/**
 * The neon palette from its nine named glow colours, in the constructor's field order: edge and
 * corner are the two accents, core and highlight the glass fills, glow and outerGlow the hairlines,
 * flame, ember and night the three text tones.
 */
fun NeonPalette(
    edge: Color,
    corner: Color,
    core: Color,
    highlight: Color,
    glow: Color,
    outerGlow: Color,
    flame: Color,
    ember: Color,
    night: Color,
): NeonPalette = NeonPalette(
    edge.value.toLong(),
    corner.value.toLong(),
    core.value.toLong(),
    highlight.value.toLong(),
    glow.value.toLong(),
    outerGlow.value.toLong(),
    flame.value.toLong(),
    ember.value.toLong(),
    night.value.toLong(),
)
