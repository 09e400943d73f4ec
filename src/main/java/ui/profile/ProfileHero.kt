/*
 * Draws a profile header card: a rounded, dark gradient panel with a gradient outline, a
 * background layer, and caller-supplied slots on top. The background layer is either the caller's
 * backdrop under a horizontal darkening overlay or, when backdrop is null, the HeroNightSky
 * canvas. On top sits a row with the avatar in a gradient ring, an optional status dot, and the
 * header slot, and below it the full-width footer slot.
 */
package ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ProfileHeroCard(
    backdrop: (@Composable BoxScope.() -> Unit)?,
    avatar: @Composable BoxScope.() -> Unit,
    showStatusDot: Boolean,
    header: @Composable ColumnScope.() -> Unit,
    footer: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same shape feeds both clip and border so the outline follows the clipped corners;
    // changing only one would misalign them.
    val shape = RoundedCornerShape(30.dp)
    // cyan and violet are shared by the card outline and the avatar ring, so the two gradients
    // match.
    val cyan = Color(0xFF33D6FF)
    val violet = Color(0xFF8A5CFF)

    // clip comes before background so the gradient is cut to the rounded corners, and Box stacks
    // its children in order, so the background layer is drawn beneath the content Column.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF0B1430),
                        Color(0xFF070B1A),
                    )
                )
            )
            .border(
                width = 1.5.dp,
                brush = Brush.linearGradient(
                    listOf(
                        cyan,
                        Color(0xFF2F7BFF),
                        violet,
                    )
                ),
                shape = shape,
            ),
    ) {
        // matchParentSize makes the backdrop take the card's size without adding to it, so the
        // card's height comes from the content Column alone.
        if (backdrop != null) {
            Box(modifier = Modifier.matchParentSize()) {
                backdrop()
                // Darkening overlay that fades out towards the right edge
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            Brush.horizontalGradient(
                                0f to Color(0xF0070B18),
                                0.55f to Color(0xB0070B18),
                                1f to Color(0x40070B18),
                            )
                        ),
                )
            }
        } else {
            HeroNightSky(modifier = Modifier.matchParentSize())
        }

        // This Column is the only child that sets the card's size, since both background branches
        // use matchParentSize.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                // The outer 104dp Box is the anchor that lets the status dot align to the avatar's
                // bottom-end corner.
                Box(modifier = Modifier.size(104.dp)) {
                    // Modifier order matters: the ring is drawn at the full 104dp, then 6dp
                    // padding, clip and fill leave a 92dp circle (104 minus 2 times 6) for the
                    // avatar inside it.
                    Box(
                        modifier = Modifier
                            .size(104.dp)
                            .border(
                                width = 3.dp,
                                brush = Brush.sweepGradient(
                                    listOf(
                                        cyan,
                                        violet,
                                        Color(0xFF2F7BFF),
                                        cyan,
                                    )
                                ),
                                shape = CircleShape,
                            )
                            .padding(6.dp)
                            .clip(CircleShape)
                            .background(Color(0xFF050912)),
                    ) {
                        avatar()
                    }

                    if (showStatusDot) {
                        // A 20dp dark circle padded by 3dp holds a 14dp green circle, which leaves
                        // a 3dp dark rim; it sits 6dp in from the corner.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 6.dp, bottom = 6.dp)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF070B18))
                                .padding(3.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF32D6A0)),
                        )
                    }
                }

                Spacer(modifier = Modifier.size(14.dp))

                // weight(1f) gives the header whatever width is left after the 104dp avatar and
                // the 14dp spacer.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    header()
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The footer is placed in the outer Column, so it spans the full card width below the
            // row.
            footer()
        }
    }
}

@Composable
@JvmName("heroNightSky")
fun HeroNightSky(modifier: Modifier) {
    Canvas(modifier = modifier) {
        drawHeroNightSky()
    }
}
