/*
 * Draws the decorative pieces of the app's Compose screens (a glowing backdrop, a count pill, a
 * round icon button, the user's profile card and an animated sparkle logo) and holds two text
 * helpers for chat rows. The backdrop, profile card and logo all use the three sparkle colors
 * declared below, so changing one recolors each of them. Each frame, logoSparkle passes a pulsing
 * glow value into three drawSparklePath calls, and drawSparklePath builds one closed ribbon path
 * and paints it twice. formatChatDate turns a seconds-or-milliseconds epoch value into a short
 * label relative to today's date, and firstGrapheme trims a string to its first code point plus
 * the modifiers or joined code points that follow it.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import android.os.Build
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.ChatPanel.formatPhoneNumber
import app.ui.compose.ProfileComponents.mediaAvatarCircle

/**
 * Shared palette: the backdrop circles, the profile card's border and glow, the avatar ring and
 * the logo ribbons all read these three values.
 */
val sparkleColorOne = Color(0xFF14E0C8)
val sparkleColorTwo = Color(0xFF2D7CFF)
val sparkleColorThree = Color(0xFF3EF08A)

@Composable
fun auroraBackdrop(modifier: Modifier = Modifier) {
    // Modifier.blur only takes effect from Android 12 (API 31, S) onward, so older devices get a
    // 60% alpha on the circles instead of a blur.
    val useBlur = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    // The dark fill and the Canvas are emitted as siblings, and the fill ignores the caller's
    // modifier. They overlap only when the caller places them in a stacking container such as a
    // Box; in a Column they would stack vertically.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xFF050912))
    )
    // Unbounded edge treatment lets the blur spread past the canvas bounds instead of being
    // clipped at its edges.
    Canvas(modifier.fillMaxSize().then(if (useBlur) Modifier.blur(36.dp, BlurredEdgeTreatment.Unbounded) else Modifier.alpha(0.6f))) {
        // Each circle's gradient has the same center and radius as the circle, so its color fades
        // to fully transparent exactly at the circle's edge. For example, on a 1080×2400 canvas
        // this circle has radius 0.55×1080 = 594 and is centered at (194.4, 288), partly off the
        // top-left.
        drawCircle(
            brush = Brush.radialGradient(
                listOf(sparkleColorTwo.copy(alpha = 0.22f), Color.Transparent),
                center = Offset(size.width * 0.18f, size.height * 0.12f),
                radius = size.minDimension * 0.55f
            ),
            radius = size.minDimension * 0.55f,
            center = Offset(size.width * 0.18f, size.height * 0.12f)
        )
        drawCircle(
            brush = Brush.radialGradient(
                listOf(sparkleColorOne.copy(alpha = 0.14f), Color.Transparent),
                center = Offset(size.width * 0.9f, size.height * 0.25f),
                radius = size.minDimension * 0.5f
            ),
            radius = size.minDimension * 0.5f,
            center = Offset(size.width * 0.9f, size.height * 0.25f)
        )
        drawCircle(
            brush = Brush.radialGradient(
                listOf(sparkleColorThree.copy(alpha = 0.16f), Color.Transparent),
                center = Offset(size.width * 0.3f, size.height * 0.88f),
                radius = size.minDimension * 0.6f
            ),
            radius = size.minDimension * 0.6f,
            center = Offset(size.width * 0.3f, size.height * 0.88f)
        )
    }
}

@Composable
fun countPill(text: String) {
    // The 21dp corner radius is half the 42dp minimum height, so at that height both ends are full
    // semicircles; a taller box shows straight sides between rounded corners.
    Box(
        modifier = Modifier
            .heightIn(min = 42.dp)
            .clip(RoundedCornerShape(21.dp))
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        AccentColor.copy(alpha = 0.14f),
                        sparkleColorTwo.copy(alpha = 0.10f)
                    )
                )
            )
            .border(
                1.dp,
                AccentColor.copy(alpha = 0.35f),
                RoundedCornerShape(21.dp)
            )
            .padding(horizontal = 18.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AccentColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Round icon button sized in dp from the Float arguments. Its accessibility text comes only from
 * description, which serves as both the click label and the content description.
 */
@Composable
@NonRestartableComposable
@JvmName("glassAction")
fun glassAction(
    icon: ImageVector,
    description: String,
    tint: Color,
    size: Float,
    iconSize: Float,
    onClick: () -> Unit
) = currentComposer.restartable(268550778, VectorIconButtonRedraw(icon, description, tint.value.toLong(), size, iconSize, onClick, 0) as (Composer, Int) -> Unit) {
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(
                Brush.verticalGradient(
                    listOf(
                        tint.copy(alpha = 0.12f),
                        Color.White.copy(alpha = 0.03f)
                    )
                )
            )
            .border(
                1.dp,
                Brush.linearGradient(
                    listOf(
                        tint.copy(alpha = 0.4f),
                        Color.White.copy(alpha = 0.06f)
                    )
                ),
                shape = CircleShape
            )
            .clickable(
                onClick = onClick,
                role = Role.Button,
                onClickLabel = description
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        // The icon's own description is null because the enclosing Box already carries it, so
        // screen readers announce the button once.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(iconSize.dp), tint = tint)
    }
}

@Composable
fun profileCard(model: GarrotecViewModel, onOpen: () -> Unit) {
    // Keyed on Unit, the load runs once each time the card enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.loadProfileIfEmpty() }
    // Only the first avatar id is shown; with no ids this yields an empty string and the initials
    // avatar is used instead.
    val avatarId = model.myProfile.avatarIds.firstOrNull().orEmpty()
    val profileShape = RoundedCornerShape(28.dp)
    // Modifier order matters here: clip comes before background and drawBehind, so the corner glow
    // is cut to the rounded shape. The final 16dp padding comes after clickable, so the whole
    // card, padding included, responds to taps.
    Box(
        Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .clip(profileShape)
            .background(
                brush = Brush.linearGradient(listOf(Color(0xFF0C1B2A), Color(0xFF07131F)))
            )
            .drawBehind {
                // A soft glow centered on the card's top-right corner, with radius 60% of the card
                // width, so only its lower-left quarter is visible.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(sparkleColorTwo.copy(alpha = 0.18f), Color.Transparent),
                        center = Offset(size.width, 0f),
                        radius = size.width * 0.6f
                    ),
                    radius = size.width * 0.6f,
                    center = Offset(size.width, 0f)
                )
            }
            .border(
                width = 1.5.dp,
                brush = Brush.linearGradient(
                    listOf(
                        sparkleColorOne.copy(alpha = 0.75f),
                        sparkleColorTwo.copy(alpha = 0.25f),
                        sparkleColorThree.copy(alpha = 0.65f)
                    )
                ),
                shape = profileShape
            )
            .clickable(onClick = onOpen, onClickLabel = "Мой профиль")
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 84dp ring has a 3dp border and then 5dp of inner padding, which leaves a 74dp
            // circle for the picture.
            Box(modifier = Modifier.size(84.dp), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .clip(CircleShape)
                        .border(
                            3.dp,
                            Brush.sweepGradient(
                                listOf(
                                    sparkleColorOne,
                                    sparkleColorTwo,
                                    sparkleColorThree,
                                    sparkleColorOne
                                )
                            ),
                            CircleShape
                        )
                        .padding(5.dp)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (avatarId.isNotBlank()) {
                        // When the username is empty, the initial passed to the avatar falls back
                        // to "L".
                        mediaAvatarCircle(
                            model,
                            avatarId,
                            model.username.firstOrNull()?.let { Layouts.ComposeHelpers.initialOf(it) } ?: "L",
                            Modifier.fillMaxSize().clip(CircleShape),
                            30.sp
                        )
                    } else {
                        Avatar(model.username, 70)
                    }
                }
                // This online dot overlays the avatar's bottom-right corner. Its border uses the
                // card's darker gradient color, so the dot appears cut out of the ring.
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 4.dp, bottom = 4.dp)
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(OnlineColor)
                        .border(3.dp, Color(0xFF07131F), CircleShape)
                )
            }
            Spacer(Modifier.width(14.dp))
            // The weight gives the text column all the width left after the avatar, so a long
            // username is cut off with an ellipsis instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = model.username,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (model.myEmoji.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(model.myEmoji, fontSize = 18.sp, maxLines = 1)
                }
                Spacer(Modifier.height(4.dp))
                // If the formatted public id is blank, the line falls back to the fingerprint
                // without the "№" prefix.
                val digits = formatPhoneNumber(model.myProfile.publicId)
                Text(
                    text = if (digits.isNotBlank()) "№ $digits" else model.myFingerprint,
                    color = Color.White.copy(alpha = 0.60f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The status badge is drawn every time; nothing in this composable reads a presence state.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White.copy(alpha = 0.06f))
                .border(1.dp, sparkleColorThree.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
                .padding(horizontal = 12.dp, vertical = 7.dp)
        ) {
            Box(
                Modifier
                    .size(9.dp)
                    .clip(CircleShape)
                    .background(OnlineColor)
            )
            Spacer(Modifier.width(7.dp))
            Text("В сети", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
fun logoSparkle(size: Float) {
    // The glow value runs 0.6 → 1 over 1600 ms and then back again, so one full pulse takes 3.2 s.
    val transition = rememberInfiniteTransition(label = "sparkle")
    val glow by transition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1600), RepeatMode.Reverse),
        label = "sparkleGlow"
    )
    Canvas(modifier = Modifier.size(size.dp)) {
        // The parameter named size shadows DrawScope.size inside this lambda, so the canvas
        // dimensions must be read through this.size.
        val w = this.size.width
        val h = this.size.height
        val cx = w * 0.52f
        val cy = h * 0.48f
        // The vertical and horizontal ribbons have start, end and control on one line, so their
        // curves are straight. Their widths pulse with glow: on a 100 px canvas, 16 px at full
        // glow and 9.6 px at 0.6.
        drawSparklePath(this, Offset(cx, 0f), Offset(cx, h), Offset(cx, cy), w * 0.16f * glow, listOf(sparkleColorOne, sparkleColorTwo, sparkleColorThree, sparkleColorOne))
        drawSparklePath(this, Offset(0f, cy), Offset(w, cy), Offset(cx, cy), h * 0.16f * glow, listOf(sparkleColorThree, sparkleColorOne, sparkleColorTwo, sparkleColorThree))
        // The diagonal ribbon runs from bottom-left to top-right. Because the control point sits
        // slightly off the center of a square canvas, this ribbon bends a little. Each color list
        // repeats its first color at the end, so the gradient begins and ends on the same color.
        drawSparklePath(this, Offset(0f, h), Offset(w, 0f), Offset(cx, cy), h * 0.11f * glow, listOf(sparkleColorTwo, sparkleColorThree, sparkleColorOne, sparkleColorTwo))
        // The center dot's alpha follows the pulse, ranging from 0.54 to 0.9.
        drawCircle(color = Color.White.copy(alpha = 0.9f * glow), radius = w * 0.05f, center = Offset(cx, cy))
    }
}

/**
 * The ribbon is the quadratic curve start–control–end shifted to either side by half the width,
 * at right angles to the start-to-end line, joined at both ends into one closed shape.
 */
fun drawSparklePath(scope: DrawScope, start: Offset, end: Offset, control: Offset, width: Float, colors: List<Color>) {
    val path = Path()
    val d = end - start
    val len = d.getDistance()
    // n is a perpendicular to start→end with length width/2. For start (0,0), end (0,100) and
    // width 10, d is (0,100) and n is (−100,0)×0.05 = (−5,0). The edges therefore run along x = 5
    // and x = −5. If start equals end, the length is zero and a vertical offset is used to avoid
    // dividing by zero.
    val n = if (len > 0f) Offset(-d.y, d.x) * (width / 2 / len) else Offset(0f, width / 2)
    path.moveTo(start.x - n.x, start.y - n.y)
    path.quadraticTo(control.x - n.x, control.y - n.y, end.x - n.x, end.y - n.y)
    path.lineTo(end.x + n.x, end.y + n.y)
    // The return edge is traced from end back to start, so the two offset curves and the straight
    // end cap form one closed outline.
    path.quadraticTo(control.x + n.x, control.y + n.y, start.x + n.x, start.y + n.y)
    path.close()
    // The gradient runs along start→end, not across the ribbon, so colors change along its length.
    scope.drawPath(path, brush = Brush.linearGradient(colors, start, end))
    scope.drawPath(path, brush = Brush.linearGradient(colors.map { it.copy(alpha = it.alpha * 0.35f) }, start, end), style = Stroke(width * 0.9f))
}

/**
 * DateTimeFormatter instances are immutable, so these are built once and shared by every call.
 * With the Russian locale, "EE" yields short weekday names.
 */
private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.forLanguageTag("ru"))
private val weekdayFormatter = DateTimeFormatter.ofPattern("EE", Locale.forLanguageTag("ru"))
private val dayMonthFormatter = DateTimeFormatter.ofPattern("dd.MM", Locale.forLanguageTag("ru"))

internal fun formatChatDate(timestamp: Double): String {
    // LocalDate.now() and atZone below both use the system default zone, so "today" and the
    // message's day are compared in the same zone.
    val today = LocalDate.now()
    if (timestamp <= 0.0) return ""
    // Values above 9_999_999_999 are already milliseconds, smaller ones are seconds
    val date = if (timestamp > 9_999_999_999.0) Instant.ofEpochMilli(timestamp.toLong()) else Instant.ofEpochMilli((timestamp * 1000).toLong())
    val zoned = date.atZone(ZoneId.systemDefault())
    val day = zoned.toLocalDate()
    return when {
        day == today -> zoned.format(timeFormatter)
        day == today.minusDays(1) -> "вчера"
        // Because today and yesterday are matched first, this branch covers days two to six back;
        // seven or more days back falls through to day and month.
        day.isAfter(today.minusDays(7)) -> zoned.format(weekdayFormatter)
        else -> zoned.format(dayMonthFormatter)
    }
}

internal fun firstGrapheme(text: String): String {
    if (text.isEmpty()) return ""
    // Starting after the first code point's one or two chars means a surrogate pair is never
    // split.
    var index = Character.charCount(text.codePointAt(0))
    // Keep variation selectors, skin tone modifiers, keycaps, tag characters and ZWJ-joined code points
    while (index < text.length) {
        val cp = text.codePointAt(index)
        when {
            cp == 0xFE0F || cp == 0xFE0E -> index += Character.charCount(cp)
            cp in 0x1F3FB..0x1F3FF -> index += Character.charCount(cp)
            cp == 0x20E3 -> index += Character.charCount(cp)
            cp in 0xE0020..0xE007F -> index += Character.charCount(cp)
            cp == 0x200D && index + 1 < text.length -> index += Character.charCount(text.codePointAt(index + 1)) + 1
            else -> break
        }
    }
    // Every step adds a whole code point's char count, so the cut never falls inside a surrogate
    // pair.
    return text.substring(0, index)
}
