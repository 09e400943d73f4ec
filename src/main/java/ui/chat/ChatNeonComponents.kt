/*
 * Builds two chat header pieces in Compose: a pill-shaped typing indicator whose three dots pulse
 * one after another, and a rounded top bar that lays out a back button, an avatar with a status
 * badge, a title with an optional subtitle, and an actions slot. The top bar takes its fill from
 * an explicit color or, when that is unspecified, from blending the palette's background toward
 * its chrome tone by elevation. Callers provide the avatar, status and actions content as
 * composable slots.
 */
package ui.chat

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun NeonTypingIndicator(
    palette: ChatColors,
    modifier: Modifier = Modifier,
) {
    // One infinite transition drives all three dot animations; each animateFloat below registers
    // its own child animation on it.
    val transition = rememberInfiniteTransition(label = "typing")
    // Clip comes before background so the tinted fill takes the rounded shape, and padding comes
    // after so the label and dots sit inside the pill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(Dimens.maxSize.dp))
            .background(palette.accent.copy(alpha = 0.12f))
            .padding(horizontal = 7.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "печатает",
            color = palette.accent,
            fontSize = 11.sp,
            lineHeight = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        // Each dot fades from 0.25 to 1 over 560 ms and back. Start offsets of i*150 ms (0, 150
        // and 300 ms) keep the dots out of step, so the pulse runs across the row.
        repeat(3) { i ->
            val alpha by transition.animateFloat(
                initialValue = 0.25f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(560),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(i * 150),
                ),
                label = "typingDot$i",
            )
            // Reading the animated alpha here recomposes the dot on every animation frame.
            Box(
                modifier = Modifier
                    .size(4.dp)
                    .background(palette.accent.copy(alpha = alpha), CircleShape),
            )
        }
    }
}

@Composable
fun ChatTopBarNeon(
    title: String,
    palette: ChatColors,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    topBarElevation: Float,
    topBarColor: Color,
    avatar: @Composable () -> Unit,
    status: @Composable () -> Unit,
    onSubtitleClick: (() -> Unit)?,
    subtitle: String?,
    actions: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(34.dp)
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // An explicit topBarColor wins unless it is Unspecified. Otherwise, a positive elevation
        // blends bg toward chrome by elevation/14, clamped to 0..1. Elevation 7 gives the halfway
        // color, and 14 or more gives pure chrome. Zero or negative elevation keeps plain bg.
        val baseColor = topBarColor.takeUnless { it == Color.Unspecified }
            ?: if (topBarElevation > 0f) {
                lerp(palette.bg, palette.chrome, (topBarElevation / 14f).coerceIn(0f, 1f))
            } else {
                palette.bg
            }
        // The outer top padding and 12dp side margins sit outside the clipped pill. Height, the
        // 34dp clip and the background then shape the bar, and the final 6dp padding keeps the
        // content inside the colored area.
        Row(
            Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(Dimens.headerHeight.dp)
                .clip(shape)
                .background(baseColor)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 38dp button wraps a 27dp icon, and the icon carries a content description for
            // accessibility services.
            IconButton(onClick = onBack, modifier = Modifier.size(38.dp)) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = "Назад",
                    tint = Color.White,
                    modifier = Modifier.size(27.dp),
                )
            }
            // The 41dp box centers the 38dp avatar and overlays the status slot at its bottom-end
            // with a 2dp inset, so the badge overlaps the avatar's corner.
            Box(Modifier.size(41.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.size(38.dp)) { avatar() }
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(2.dp),
                ) { status() }
            }
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column only the width left after the avatar and actions,
            // so long titles ellipsize instead of pushing the actions off the bar.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    title,
                    color = Color.White,
                    fontSize = 17.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle line appears only when a subtitle is given. It becomes clickable
                // only when a handler is passed, so without one it has no click semantics.
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = Color(0xFFC0C9D4),
                        fontSize = 12.sp,
                        lineHeight = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = if (onSubtitleClick != null) Modifier.clickable(onClick = onSubtitleClick) else Modifier,
                    )
                }
            }
            // The actions slot is placed last, at the row's end.
            actions()
        }
    }
}
