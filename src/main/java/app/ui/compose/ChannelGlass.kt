/*
 * Compose building blocks for a translucent "glass" look on channel screens. There are modifier
 * extensions that stack a see-through surface, a faint white sheen and an accent-tinted border,
 * plus composables for a button, tile, circular button, avatar, pill and an animated backdrop.
 * Most take an AppTheme.ChannelPalette for their colours. The ThemeColors overloads convert their
 * input and hand it to the palette versions. Glows come from radialGlow in drawBehind placed ahead
 * of clip, so they spill past the shape. The only state is the backdrop's infinite animation and
 * its remembered star list.
 */
@file:JvmName("ChannelGlass")
package app.ui.compose

import android.graphics.Bitmap
import android.os.Build
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.random.Random
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.ProfileComponents.mediaAvatarCircle

/* радиус «таблеток» по умолчанию для стеклянной поверхности */
val pillShape       = RoundedCornerShape(26.dp)
val labelColor      = Color(0xFF0D1208)   // тёмный текст на ярких primary-кнопках

/**
 * Clip comes first so both backgrounds stay inside the shape. The surface is drawn at 62% alpha,
 * then a white sheen fading from 7.5% to 2% on top. Only the two accent stops of the border scale
 * with strength: at 1 they are 0.34 and 0.14, at 0.5 they are 0.17 and 0.07. The white middle stop
 * stays at 0.07.
 */
fun Modifier.glassSurface(
    palette: AppTheme.ChannelPalette,
    shape: Shape,
    strength: Float = 1f,
): Modifier = this
    .clip(shape)
    .background(palette.surface.copy(alpha = 0.62f))
    .background(Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.075f), Color.White.copy(alpha = 0.020f))))
    .border(1.dp, Brush.linearGradient(listOf(palette.accent.copy(alpha = 0.34f * strength), Color.White.copy(alpha = 0.07f), palette.accent.copy(alpha = 0.14f  * strength))), shape)

/**
 * The same glass surface, always clipped to the shared 26dp pillShape.
 */
fun Modifier.applyGlassDefault(
    palette  : AppTheme.ChannelPalette,
    strength : Float = 1f,
): Modifier = glassSurface(palette, pillShape, strength)

@Composable
fun accentButton(
    palette  : AppTheme.ChannelPalette,
    text     : String,
    onClick  : () -> Unit,
    modifier : Modifier = Modifier.Companion,
    height   : Dp,
) {
    // A radius of half the height gives fully round ends, so a 48dp button has 24dp corners.
    val shape = RoundedCornerShape(height / 2)
    val base  = palette.accent
    // drawBehind sits before clip, so the glow is not clipped and spreads outside the pill. The
    // fill runs from the accent lightened by 28% down to the plain accent; a red channel of 0.5
    // lightens to 0.5 + 0.5 × 0.28 = 0.64. clickable follows clip, so its ripple stays inside the
    // pill. Padding comes after clickable, so the padded area also takes taps.
    Row(
        modifier = modifier
            .drawBehind(radialGlow(base, intensity = 5f, maxAlpha = 0.65f, spread = 0.8f))
            .height(height)
            .clip(shape)
            .background(Brush.verticalGradient(listOf(lighten(0.28f, base), base)))
            .alpha(1f)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.Companion.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // One line only; longer labels are cut rather than growing the button's fixed height.
        Text(text = text, color = labelColor, fontSize = 15.sp, fontWeight = FontWeight.Black, maxLines = 1)
    }
}

/**
 * Corners are 32% of size and the icon is half of it, so a 48dp tile has 15.36dp corners and a
 * 24dp icon. The optional content runs after the Icon in the same Box, so it is layered over the
 * icon. When content is null, only the icon shows.
 */
@Composable
fun glassTile(
    icon     : ImageVector,
    palette  : AppTheme.ChannelPalette,
    size     : Dp,
    content  : (@Composable BoxScope.() -> Unit)? = null,
) {
    Box(
        modifier = Modifier.Companion
            .size(size)
            .clip(RoundedCornerShape(size * .32f))
            .background(Color.Companion.White.copy(alpha = .06f))
            .border(1.dp, palette.accent.copy(alpha = .22f), RoundedCornerShape(size * .32f)),
        contentAlignment = Alignment.Companion.Center,
    ) {
        Icon(icon, null, tint = palette.accent, modifier = Modifier.Companion.size(size * .5f))
        content?.invoke(this)
    }
}

/** [glassCircle] for the screens that carry their colours as a hue scheme (ThemeColors). */
@Composable
@JvmName("glassCircle")
fun glassCircle(
    palette   : app.theme.ThemeColors,
    desc      : String,
    onClick   : () -> Unit,
    size      : Dp,
    isPrimary : Boolean = false,
    content   : @Composable BoxScope.() -> Unit,
) = glassCircle(
    AppTheme.ChannelPalette(palette.accent, palette.background, palette.surface, palette.text, palette.muted, palette.outline, palette.hue),
    desc, onClick, size, isPrimary, content,
)

/**
 * isPrimary swaps the fill from 7% white to 20% accent and raises the border's accent stop from
 * 0.40 to 0.80. desc serves both as the content description and as the click label, and the node
 * is announced as a button. The caller's content is placed centred in the circle.
 */
@Composable
fun glassCircle(
    palette   : AppTheme.ChannelPalette,
    desc      : String,
    onClick   : () -> Unit,
    size      : Dp,
    isPrimary : Boolean = false,
    content   : @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = Modifier.Companion
            .size(size)
            .clip(CircleShape)
            .background(if (isPrimary) palette.accent.copy(alpha = .20f) else Color.Companion.White.copy(alpha = .07f))
            .border(1.dp, Brush.linearGradient(listOf(
                palette.accent.copy(alpha = if (isPrimary) 0.80f else 0.40f),
                Color.Companion.White.copy(alpha = 0.08f),
            )), CircleShape)
            .semantics { contentDescription = desc }
            .clickable(onClickLabel = desc, role = Role.Companion.Button, onClick = onClick),
        contentAlignment = Alignment.Companion.Center,
        content = content,
    )
}

/**
 * As in accentButton, the glow is drawn before clip so it extends past the circle. The radial fill
 * goes from the accent lightened by 30%, through the accent, to palette.shade.
 */
@Composable
fun glowAvatar(model: GarrotecViewModel, mediaId: String, fallback: String, palette: AppTheme.ChannelPalette, size: Dp) {
    Box(
        modifier = Modifier.Companion
            .size(size)
            .drawBehind(radialGlow(palette.accent, intensity = 4f, maxAlpha = 0.55f, spread = 0.7f))
            .clip(CircleShape)
            .background(Brush.radialGradient(listOf(lighten(0.30f, palette.accent), palette.accent, palette.shade)))
            .border(2.dp, Brush.linearGradient(listOf(Color.Companion.White.copy(alpha = 0.75f), palette.accent)), CircleShape),
        contentAlignment = Alignment.Companion.Center,
    ) {
        // The avatar is inset by 2dp, the border's width, and the fallback text size is 42% of
        // size in sp; a 56dp avatar gets 23.52sp.
        mediaAvatarCircle(model, mediaId, fallback,
            Modifier.Companion.fillMaxSize().padding(2.dp).clip(CircleShape), (size.value * 0.42f).sp)
    }
}

/**
 * heightIn sets only a minimum, so content can make the pill taller. The corner radius is still
 * half of that minimum height.
 */
@Composable
fun glassPill(palette: AppTheme.ChannelPalette, icon: ImageVector?, height: Dp) {
    val key = "ключ ожидается"
    val shape = RoundedCornerShape(height / 2)
    Row(
        modifier = Modifier.Companion
            .heightIn(min = height)
            .clip(shape)
            .background(Color.Companion.White.copy(alpha = 0.055f))
            .border(1.dp, Color.Companion.White.copy(alpha = 0.12f), shape)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.Companion.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With no icon, the text starts right at the padding with no 5dp gap.
        if (icon != null) {
            Icon(icon, null, tint = palette.accent, modifier = Modifier.Companion.size(16.dp))
            Spacer(Modifier.Companion.width(5.dp))
        }
        Text(key, fontSize = 12.sp, fontWeight = FontWeight.Companion.SemiBold,
            color = Color.Companion.White.copy(alpha = 0.92f), maxLines = 1)
    }
}

@Composable
fun backdrop(
    palette      : AppTheme.ChannelPalette,
    cover        : Bitmap?,
    modifier     : Modifier = Modifier.Companion,
    cachedBlurred: Bitmap?,
) {
    // drift moves from 0 to 1 over 14 seconds and then back, so one full back-and-forth cycle
    // takes 28 seconds.
    val infTransition = rememberInfiniteTransition(label = "channelBackdrop")
    val drift: State<Float> = infTransition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(14_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "channelBackdropDrift",
    )
    // звёзды: (x, y, радиус) в долях, детерминированно от палитры
    val stars = remember(palette.hue) {
        // The seed depends only on the hue's integer part, so the 16 stars stay the same across
        // recompositions and for every hue with the same integer value. For example, hue 200 gives
        // seed 6207. The y values are kept below 0.75, and the radius fractions lie between 0.35
        // and 1.0.
        val rnd = Random(palette.hue.toInt() * 31 + 7)
        List(16) { Triple(rnd.nextFloat(), rnd.nextFloat() * 0.75f, 0.35f + rnd.nextFloat() * 0.65f) }
    }

    // The layers are drawn in order: the palette background, then a wallpaper or cover, then the
    // nebula. When cachedBlurred is present it wins over cover. When both are null, only the
    // background and the nebula show.
    Box(modifier.fillMaxSize().background(palette.background)) {
        val wallpaperSource = cachedBlurred
        if (wallpaperSource != null) {
            ChannelWallpaper(wallpaperSource, palette)
        } else if (cover != null) {
            val blurHeight = 420.dp
            // Modifier.blur only has an effect from Android 12 (API S) up, so older devices get
            // the sharp cover. It is dimmed further there, to 0.22 alpha instead of 0.55.
            val blurModifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Modifier.Companion.blur(36.dp) else Modifier.Companion
            Image(
                bitmap = cover.asImageBitmap(),
                contentDescription = null,
                contentScale = ContentScale.Companion.Crop,
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(blurHeight)
                    .then(blurModifier)
                    .alpha(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 0.55f else 0.22f),
            )
            // This overlay covers the same 420dp as the cover and fades from transparent to the
            // background colour, so the cover's lower edge blends into the page.
            Box(
                Modifier.Companion
                    .fillMaxWidth()
                    .height(blurHeight)
                    .background(Brush.verticalGradient(listOf(Color.Companion.Transparent, palette.background)))
            )
        }
        // The nebula and stars come last, so they are drawn over the wallpaper or cover. drift is
        // passed as the State itself rather than its current value.
        Box(Modifier.Companion.fillMaxSize().drawBehind(nebulaDrawer(palette.accent, stars, drift)))
    }
}

/* смешивает цвет с белым на долю amount, альфа сохраняется */
fun lighten(amount: Float, color: Color): Color = Color(
    red   = (1f - color.red) * amount + color.red,
    green = (1f - color.green) * amount + color.green,
    blue  = (1f - color.blue) * amount + color.blue,
    alpha = color.alpha,
)

/** [backdrop] for holders of the app's [app.theme.ThemeColors], in its own restart group. */
@Composable
fun backdrop(colors: app.theme.ThemeColors, cover: Bitmap?, modifier: Modifier, cachedBlurred: Bitmap?) =
    androidx.compose.runtime.currentComposer.restartable(1750712937, pelvivel.ComposeSlotLambda(colors, cover, modifier, cachedBlurred, 0, 9) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        // The ThemeColors are turned into a ChannelPalette via toChannelPalette, and the call goes
        // on to the palette backdrop with the other arguments unchanged.
        backdrop(colors.toChannelPalette(), cover, modifier, cachedBlurred)
    }
