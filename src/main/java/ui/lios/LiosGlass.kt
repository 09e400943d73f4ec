/*
 * Supplies a shared colour palette and glass-styled Compose building blocks: a gradient backdrop,
 * circular, glass and gradient buttons, pills, tiles, a header, a navigation card and switch
 * colours. The buttons and the navigation card stack their modifiers in a similar order: size or
 * height, clip to a rounded or circular shape, translucent fill, a border in the same shape, then
 * clickable and padding. That order keeps the ripple inside the clipped shape and makes padding
 * inset only the content. The gradient button, the icon tile and glassSurface draw their glow with
 * drawBehind before the clip, so the glow covers the full rectangular bounds. Several composables
 * run their body through currentComposer.restartable, with a restart lambda that receives the
 * arguments as Long colour bits and Float dp values.
 */
package ui.lios

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

@get:JvmName("accentBlue")
val accentBlue = Color(0xFF33D6FF)
@get:JvmName("accentCyan")
val accentCyan = Color(0xFF2F7BFF)
@get:JvmName("accentViolet")
val accentViolet = Color(0xFF8A5CFF)
@get:JvmName("surfaceTint")
val surfaceTint = Color(0xFFE0479E)
val warningOrange = Color(0xFFFF9F43)
val mutedSurface = Color(0xFF2EE6C5)
val accentGreen = Color(0xFF32D6A0)
val accentAmber = Color(0xFFFFB35C)
val gradientCoral = Color(0xFFFF5C7A)
val deepBlue = Color(0x99FFFFFF)

@Composable
fun LiosBackdrop(modifier: Modifier = Modifier) {
    // Remembered with no keys, so one lambda is reused. It reads size on every draw, which keeps
    // it correct after a resize, and it captures only top-level colours.
    val canvasDraw = remember<DrawScope.() -> Unit> {
        {
            // Base layer: a three-stop gradient running diagonally from the top-left corner to the
            // bottom-right, filling the whole canvas.
            drawRect(
                Brush.linearGradient(
                    listOf(Color(0xFF101426), Color(0xFF101425), Color(0xFF151626)),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, size.height)
                ),
                topLeft = Offset(0f, 0f),
                size = size
            )
            // Top-right glow centred at 82% of the width and 12% of the height. The brush radius
            // is 0.45 of the width but the circle's radius is only 0.35, so the circle ends at
            // about 78% of the gradient, between the faint stop and transparent. For a 400 px wide
            // canvas: centre x 328, brush radius 180, circle radius 140. Both radii scale with
            // width only.
            drawCircle(
                Brush.radialGradient(
                    listOf(
                        accentBlue.copy(alpha = 0.18f),
                        accentBlue.copy(alpha = 0.05f),
                        Color.Transparent
                    ), radius = size.width * 0.45f, center = Offset(
                        size.width * 0.82f,
                        size.height * 0.12f
                    )
                ),
                radius = size.width * 0.35f,
                center = Offset(
                    size.width * 0.82f,
                    size.height * 0.12f
                )
            )
            // Bottom-left counterpart at 16% of the width and 88% of the height. It follows the
            // same pattern with radii of 0.5 and 0.4 of the width, so the circle ends at 80% of
            // its gradient.
            drawCircle(
                Brush.radialGradient(
                    listOf(
                        accentViolet.copy(alpha = 0.14f),
                        accentViolet.copy(alpha = 0.04f),
                        Color.Transparent
                    ), radius = size.width * 0.5f, center = Offset(
                        size.width * 0.16f,
                        size.height * 0.88f
                    )
                ),
                radius = size.width * 0.4f,
                center = Offset(
                    size.width * 0.16f,
                    size.height * 0.88f
                )
            )
            // Thin line along the top edge that fades in and out horizontally. strokeWidth is in
            // pixels, not dp, and the stroke is centred on y = 0.
            drawLine(
                Brush.linearGradient(
                    listOf(
                        Color.Transparent,
                        accentCyan.copy(alpha = 0.25f),
                        Color.Transparent
                    ), start = Offset(0f, 0f), end = Offset(size.width, 0f)
                ),
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                strokeWidth = 6f
            )
        }
    }
    // fillMaxSize is appended after the caller's modifier, so the backdrop fills whatever space
    // its parent allows.
    Canvas(modifier = modifier.fillMaxSize(), onDraw = canvasDraw)
}

@Composable
@JvmName("LiosCircleButton")
fun LiosCircleButton(
    icon: ImageVector,
    description: String,
    tint: Color = accentBlue,
    size: Dp = 48.dp,
    onClick: () -> Unit
) {
    // Clipping before background and clickable keeps both the fill and the ripple circular. The
    // border gets CircleShape separately because border does not inherit the clip.
    Box(
        Modifier
            .then(Modifier.size(size))
            .clip(CircleShape)
            .background(
                brush = Brush.verticalGradient(
                    listOf(tint.copy(alpha = 0.16f), Color.White.copy(alpha = 0.03f))
                )
            )
            .border(
                width = 1.5.dp,
                brush = Brush.linearGradient(
                    listOf(tint.copy(alpha = 0.8f), accentCyan.copy(alpha = 0.25f))
                ),
                shape = CircleShape
            )
            .clickable(role = Role.Button, onClickLabel = description, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon is half the button: the default 48 dp gives a 24 dp icon. description serves as
        // both the click label and the content description.
        Icon(
            imageVector = icon,
            contentDescription = description,
            tint = tint,
            modifier = Modifier.then(Modifier.size(size * 0.5f))
        )
    }
}

/**
 * [LiosCircleButton] in the shape the restart lambdas (ParamBoundComposable kind 0) call it: [sizeDp]
 * of 0 keeps 48 dp and [tint] of 0 the blue accent; the button is composed into [composer].
 */
fun LiosCircleButton(
    sizeDp: Float, changed: Int, defaults: Int, tint: Long, composer: Composer,
    icon: ImageVector, description: String, onClick: () -> Unit,
) {
    // A tint of 0 maps to accentBlue; any other Long is read back as packed Color bits, so callers
    // must pass Color.value converted to Long. Any sizeDp that is not positive, including a
    // negative one, falls back to 48 dp.
    val content: @Composable () -> Unit = {
        LiosCircleButton(icon, description, if (tint == 0L) accentBlue else Color(tint.toULong()), if (sizeDp > 0f) sizeDp.dp else 48.dp, onClick)
    }
    // The lambda is invoked directly with the given composer and a changed value of 0.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/**
 * edge feeds Brush.linearGradient without colour stops, so it needs at least two colours.
 * perimeterAlpha scales both the glow and the border.
 */
fun Modifier.glassSurface(
    edge: List<Color>,
    shape: Shape = RoundedCornerShape(24.dp),
    perimeterEnabled: Boolean = true,
    perimeterAlpha: Float = 1f
): Modifier {
    // Border alpha is 0.85 × perimeterAlpha; for example, 0.5 gives 0.425. This brush is built and
    // applied even when perimeterEnabled is false.
    val glowBrush = Brush.linearGradient(edge.map { it.copy(alpha = 0.85f * perimeterAlpha) })
    // Soft glow painted behind the clipped surface
    val m = if (perimeterEnabled) then(Modifier.drawBehind {
        // Glow alpha is 0.12 × perimeterAlpha, so 0.5 gives 0.06. Because this draws before the
        // clip, the tint reaches the rectangular corners outside the rounded shape.
        drawRect(Brush.linearGradient(edge.map { it.copy(alpha = 0.12f * perimeterAlpha) }))
    }) else then(Modifier)
    // Inside the clip, an 88% opaque dark base is painted first, then a white highlight fading
    // from the top. The border last uses the same shape so it follows the rounded edge.
    return m.clip(shape)
        .background(Color(0xFF0A1124).copy(alpha = 0.88f))
        .background(
            brush = Brush.verticalGradient(
                listOf(Color.White.copy(alpha = 0.05f), Color.Transparent)
            )
        )
        .border(width = 1.5.dp, brush = glowBrush, shape = shape)
}

@Composable
fun LiosDashedTile(
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // No keys are needed: dp values are converted inside the draw scope on each draw, so density
    // changes are picked up. The dash pattern is 14 px on and 10 px off.
    val dashedBorder = remember<DrawScope.() -> Unit> {
        {
            // With no topLeft or size, the rounded rect spans the full bounds, and its 24 dp
            // radius matches the clip shape below.
            drawRoundRect(
                color = accentCyan.copy(alpha = 0.6f),
                cornerRadius = CornerRadius(24.dp.toPx()),
                style = Stroke(
                    width = 1.5.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f))
                )
            )
        }
    }
    val shape = RoundedCornerShape(24.dp)
    // The dashed border is drawn before the clip, so the clip does not cut it. clickable after the
    // clip keeps the ripple rounded. The tile has no fill, and its size comes only from the
    // caller's modifier and content.
    Box(
        modifier
            .drawBehind(dashedBorder)
            .clip(shape)
            .clickable(
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * The restart lambda receives every argument, with tint and iconTint passed as Long colour bits
 * and height as its Float dp value.
 */
@Composable
@JvmName("LiosGlassButton")
fun LiosGlassButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    tint: Color = accentCyan,
    iconTint: Color = tint,
    height: Dp = 54.dp,
    enabled: Boolean = true,
    subtitle: String? = null
) = currentComposer.restartable(-1656498735, LiosCardRecompose(text, onClick, modifier, icon, tint.value.toLong(), iconTint.value.toLong(), height.value, enabled, subtitle, 0, 0) as (Composer, Int) -> Unit) {
    // The corner radius is height / 2.6; the default 54 dp gives about 20.8 dp, an almost fully
    // rounded end.
    val shape = RoundedCornerShape(height / 2.6f)
    val clip = modifier.height(height).clip(shape)
    // alpha comes after the clip and fades the whole row, including icon and text, to 50% when
    // disabled. clickable(enabled = false) then ignores taps. Padding comes last so the whole pill
    // stays clickable.
    Row(
        clip
            .alpha(if (enabled) 1f else 0.5f)
            .background(
                brush = Brush.verticalGradient(
                    listOf(tint.copy(alpha = 0.16f), tint.copy(alpha = 0.05f))
                )
            )
            .border(
                width = 1.5.dp,
                brush = Brush.linearGradient(
                    listOf(tint.copy(alpha = 0.85f), accentViolet.copy(alpha = 0.45f))
                ),
                shape = shape
            )
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The icon and its 10 dp gap appear only when icon is non-null. iconTint defaults to tint.
        icon?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                tint = iconTint,
                modifier = Modifier.then(Modifier.size(22.dp))
            )
            Spacer(Modifier.then(Modifier.width(10.dp)))
        }
        // Without a subtitle, the title is 16 sp on one line. With one, both lines shrink. The
        // subtitle sets no overflow, so long text is clipped rather than ellipsized.
        if (subtitle == null) {
            Text(
                text = text,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = text,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 17.sp
                )
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.65f),
                    fontSize = 12.sp,
                    maxLines = 1,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

@Composable
@JvmName("LiosGradientButton")
fun LiosGradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    icon: ImageVector? = null,
    colors: List<Color> = listOf(accentBlue, accentCyan, accentViolet),
    height: Dp = 56.dp,
    fontSize: Int = 17,
    horizontalPadding: Dp = 12.dp
) = currentComposer.restartable(1493040950, LiosButtonRecompose(text, onClick, modifier, icon, colors, height.value, fontSize, horizontalPadding.value, 0, 0) as (Composer, Int) -> Unit) {
    // With the default 56 dp height, the corners are about 21.5 dp.
    val shape = RoundedCornerShape(height / 2.6f)
    // Keyed on colors. List equality is structural, so the default list, rebuilt on each call with
    // the same colours, keeps the same lambda.
    val glow = remember<DrawScope.() -> Unit>(colors) {
        {
            drawRect(Brush.linearGradient(colors.map { it.copy(alpha = 0.65f) }))
        }
    }
    // The glow is drawn at 65% alpha over the whole rectangle before the clip. The fill is a fully
    // opaque horizontal gradient inside the rounded shape.
    Row(
        modifier
            .height(height)
            .drawBehind(glow)
            .clip(shape)
            .background(Brush.horizontalGradient(colors))
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.28f), shape = shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        icon?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.then(Modifier.size(22.dp))
            )
            Spacer(Modifier.then(Modifier.width(10.dp)))
        }
        // softWrap = false with maxLines = 1 and no overflow setting means long labels are cut at
        // the edge, not ellipsized. fontSize is an Int and is read as sp.
        Text(
            text = text,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = fontSize.sp,
            softWrap = false,
            maxLines = 1,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun LiosHeader(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    backIcon: ImageVector,
    trailing: @Composable () -> Unit = ComposableSingletonsLiosGlass.glassLambda as @Composable () -> Unit
) = currentComposer.restartable(-312779470, MixedSlotComposable(title, subtitle, onBack, backIcon, trailing as Function2<*, *, *>, 0, 0) as (Composer, Int) -> Unit) {
    Row(
        Modifier.then(Modifier.fillMaxWidth()).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Uses LiosCircleButton's defaults, 48 dp and accentBlue. The fixed string is both the
        // click label and the content description.
        LiosCircleButton(icon = backIcon, description = "Назад", onClick = onBack)
        Spacer(Modifier.then(Modifier.width(14.dp)))
        // weight(1f) gives the text column only the width left after the button, the spacer and
        // trailing. trailing keeps its own width, and long titles ellipsize.
        Column(
            Modifier.then(Modifier.weight(1f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 25.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The subtitle may use two lines at 18 sp line height before ellipsizing.
            Text(
                subtitle,
                color = Color(0xFF8FB4FF),
                fontSize = 14.sp,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        trailing()
    }
}

@Composable
@JvmName("LiosPill")
fun LiosPill(
    text: String,
    tint: Color,
    isActive: Boolean = false
) = currentComposer.restartable(-1217307561, TextRecompose(text, tint.value.toLong(), isActive, 0, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    // An active pill grows from 12/4 dp to 14/6 dp padding and from 13 sp to 15 sp text.
    val padH = if (isActive) 14.dp else 12.dp
    val padV = if (isActive) 6.dp else 4.dp
    // Clipping first lets the background follow the rounded shape. Padding after the border makes
    // it inner spacing around the text.
    val m0 = Modifier.then(Modifier.clip(shape))
    Text(
        text = text,
        modifier = m0
            .background(tint.copy(alpha = 0.1f))
            .border(width = 1.5.dp, color = tint.copy(alpha = 0.65f), shape = shape)
            .padding(horizontal = padH, vertical = padV),
        color = tint,
        fontWeight = FontWeight.Bold,
        fontSize = if (isActive) 15.sp else 13.sp,
        maxLines = 1
    )
}

@Composable
@JvmName("LiosIconTile")
fun LiosIconTile(
    colors: List<Color>,
    size: Dp,
    icon: ImageVector? = null,
    text: String? = null,
    tint: Color = Color.White
) = currentComposer.restartable(-1526421706, ParamBoundComposable(colors, size.value, icon, text, tint.value.toLong(), 0, 0) as (Composer, Int) -> Unit) {
    // Corner, icon and text scale with size. A 40 dp tile gets 12 dp corners, a 20.8 dp icon or 20
    // sp text.
    val shape = RoundedCornerShape(size * 0.3f)
    // Keyed on colors, as in the gradient button. The 30% glow is drawn before the clip, so it
    // fills the square bounds.
    val glow = remember<DrawScope.() -> Unit>(colors) {
        {
            drawRect(Brush.linearGradient(colors.map { it.copy(alpha = 0.3f) }))
        }
    }
    val m0 = Modifier.then(Modifier.size(size)).then(Modifier.drawBehind(glow))
    Box(
        contentAlignment = Alignment.Center,
        modifier = m0
            .clip(shape)
            .background(Brush.linearGradient(colors))
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.22f), shape = shape)
    ) {
        // An icon takes priority over text. If both are null, the tile shows only its gradient.
        // tint applies only to the icon; the text sets no colour.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = tint,
                modifier = Modifier.then(Modifier.size(size * 0.52f))
            )
        } else if (text != null) {
            // Font size is half of size's dp value, read as sp.
            Text(
                text = text,
                fontSize = (size.value * 0.5f).sp
            )
        }
    }
}

@Composable
@JvmName("LiosNavCard")
fun LiosNavCard(
    title: String,
    subtitle: String,
    colors: List<Color>,
    icon: @Composable () -> Unit,
    subtitleColor: Color = Color(0xFFB9C6E6),
    onClick: () -> Unit
) {
    // glassSurface gets colors as its edge with the default 24 dp shape, so colors needs at least
    // two entries. clickable comes after glassSurface's clip, so the ripple stays rounded.
    Row(
        Modifier
            .fillMaxWidth()
            .glassSurface(colors)
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        icon()
        Spacer(Modifier.then(Modifier.width(14.dp)))
        Column(
            Modifier.then(Modifier.weight(1f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(2.dp))
            Text(
                subtitle,
                color = subtitleColor,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The auto-mirrored chevron flips direction in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Color.White.copy(alpha = 0.65f),
            modifier = Modifier.then(Modifier.size(28.dp))
        )
    }
}

@Composable
fun liosSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedTrackColor = accentCyan,
    checkedThumbColor = Color.White,
    checkedBorderColor = accentBlue.copy(alpha = 0.7f),
    uncheckedTrackColor = Color.White.copy(alpha = 0.08f),
    uncheckedThumbColor = Color.White.copy(alpha = 0.7f),
    uncheckedBorderColor = Color.White.copy(alpha = 0.25f)
)

/**
 * [LiosBackdrop] run in [composer]'s group, in a restart group of its own whose restart lambda is ModifierRecompose
 * 0. (ModifierRecompose names it LiosGradientCard; that it is this backdrop is a guess: of the Lios glass composables it is the
 * one that takes only a modifier.)
 */
fun LiosGradientCard(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-310275411, ui.lios.ModifierRecompose(modifier, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        // The modifier is passed through unchanged, and LiosBackdrop adds fillMaxSize to it.
        LiosBackdrop(modifier)
    }
