/*
 * Builds the neon-styled parts of a channels screen from plain Compose pieces: a wavy backdrop,
 * the bar, search and category controls, action buttons, and the art, avatar and activity line of
 * a channel. Most panels go through the private neonGlass modifier, which clips to a shape, lays a
 * translucent dark fill with a faint white sheen and outlines it with a gradient. The palette
 * comes from the colours at the top of the file and from accentColor(). Nothing here keeps state
 * of its own: text, selection and counts arrive as parameters and user actions leave through
 * callbacks, so a caller must pass new values back in before anything on screen changes.
 */
package app.ui.compose

import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.channelpost.ChannelCategory
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.compose.AppTheme.accentColor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.cos
import kotlin.math.sin

import su.garrotec.viewmodel.Channel

/**
 * Colours shared by the whole file: primaryColor tints the backdrop waves and several gradients,
 * and secondaryColor recurs in borders, the search icon and the avatar ring.
 */
val primaryColor: Color = Color(0xFF3A7BFF)
val secondaryColor: Color = Color(0xFFB04DFF)
val tertiaryColor: Color = Color(0xFFFF6AD5)
val coolColor: Color = Color(0xFF38D9FF)
/**
 * Kept private because only neonGlass reads it, always at 72% alpha, so every glass panel gets the
 * same dark base.
 */
private val backgroundColor: Color = Color(0xFF0D1430)

/**
 * Fills the screen with a near-black base, the content of auroraBackdrop, and three translucent
 * wave bands. Box children draw in order, so the Canvas waves sit on top of auroraBackdrop. The
 * caller's modifier reaches only the Canvas, while the outer Box always fills the available space.
 */
@Composable
fun ChannelsNeonBackdrop(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF050817)),
    ) {
        auroraBackdrop()
        Canvas(modifier = modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height

            // Traces a curve across the full width at yBase = h × offset, then closes the shape
            // along the top edge, so each call fills the area above its curve. The curve has six
            // points, one every fifth of the width, with a quadratic bump halfway between each
            // pair. Example with amp = 40 at i = 0: the point lies at yBase − 40 + 24 × 0.5 =
            // yBase − 28, and the control point at yBase − 40 + 48 × 1.0 = yBase + 8, so the bump
            // dips below the points.
            fun wave(offset: Float, color: Color, amp: Float) {
                val path = Path()
                val yBase = h * offset
                path.moveTo(0f, yBase)
                val seg = w / 5f
                for (i in 0..5) {
                    val x = seg * i
                    val y = yBase - amp + (amp * 0.6f) * (0.5f + 0.5f * sin(0.9f * i))
                    path.lineTo(x, y)
                    // The last point already sits at x = w, so it gets no bump: a control point
                    // there would fall past the right edge.
                    if (i < 5) {
                        val cx = (x + seg / 2f)
                        val cy = yBase - amp + (amp * 1.2f) * (0.5f + 0.5f * cos(0.9f * i))
                        path.quadraticTo(cx, cy, x + seg / 2f, y)
                    }
                }
                // Running to the top-right and then top-left corners is what turns the curve into
                // a filled band that reaches the top of the canvas.
                path.lineTo(w, 0f)
                path.lineTo(0f, 0f)
                path.close()
                drawPath(path = path, color = color)
            }

            // All three bands fill from the top down, so near the top all three overlap and the
            // tint there is densest. Lower down only the deeper bands remain, so the colour fades
            // in steps toward the band at 62% of the height.
            wave(0.14f, primaryColor.copy(alpha = 0.06f), 40f)
            wave(0.36f, primaryColor.copy(alpha = 0.05f), 56f)
            wave(0.62f, primaryColor.copy(alpha = 0.05f), 42f)
        }
    }
}

/**
 * Circular glass button. The clickable comes after the clip, so its ripple stays inside the
 * circle. The description is given both as the click label and as the content description, while
 * the icon itself has a null description, so a screen reader announces the button once. The icon
 * takes 44% of the size: a 42 dp button gets an icon of about 18.5 dp.
 */
@Composable
@JvmName("neonCircleButton")
fun NeonCircleButton(
    icon: ImageVector,
    description: String,
    onClick: () -> Unit,
    size: Dp,
) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .neonGlass(shape = CircleShape)
            .clickable(onClickLabel = description, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = accentColor().copy(alpha = 0.95f),
            modifier = Modifier.size(size * 0.44f),
        )
    }
}

/**
 * Single-line search field with controlled state. The caller owns value, and onValueChange only
 * reports edits, so the text changes only when the caller passes the new string back in. The end
 * padding drops from 16 dp to 2 dp while text is present, because the 46 dp clear button brings
 * its own spacing.
 */
@Composable
@JvmName("channelsNeonSearch")
fun ChannelsNeonSearch(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The border runs through three colours on a linear gradient, from purple through the accent
    // colour and back to a fainter purple.
    val border = listOf(
        secondaryColor.copy(alpha = 0.75f),
        accentColor().copy(alpha = 0.45f),
        secondaryColor.copy(alpha = 0.4f),
    )

    Row(
        modifier = modifier
            .heightIn(min = 52.dp)
            .neonGlass(
                shape = RoundedCornerShape(26.dp),
                edge = border,
            )
            .padding(start = 16.dp, end = if (value.isNotEmpty()) 2.dp else 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = secondaryColor.copy(red = 0.85f),
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(10.dp))

        // The placeholder and the text field share one Box, so the placeholder shows through
        // beneath the field. It is composed only while value is empty, which means it disappears
        // as soon as the caller feeds back the first character.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            if (value.isEmpty()) {
                Text(
                    "Найти канал",
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 15.sp,
                    maxLines = 1,
                )
            }
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                cursorBrush = SolidColor(accentColor()),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 14.dp)
                    .semantics {
                        contentDescription = "Поиск канала"
                    },
            )
        }

        // The clear button sends an empty string through the same callback as typing. Once the
        // caller applies it, both this button and the extra end padding go away and the
        // placeholder comes back.
        if (value.isNotEmpty()) {
            IconButton(
                onClick = { onValueChange("") },
                modifier = Modifier.size(46.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Очистить",
                    tint = Color.White.copy(alpha = 0.88f),
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}

/**
 * Top row with a back button, the title and subtitle, and a refresh button. statusBarsPadding
 * keeps the row below the system status bar. Of the four callbacks, only onBack and onRefresh are
 * wired to controls in this body.
 */
@Composable
@JvmName("channelsNeonTopBar")
fun ChannelsNeonTopBar(
    onBack: () -> Unit,
    onJoin: () -> Unit,
    onCreate: () -> Unit,
    onRefresh: () -> Unit,
) = currentComposer.restartable(-1566027190, pelvivel.ComposeSlotLambda(onBack, onJoin, onCreate, onRefresh, 0, 13) as (Composer, Int) -> Unit) {
    val subtitle = "Ваши подписки и сообщества"

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 14.dp, end = 14.dp, top = 6.dp, bottom = 8.dp),
    ) {
        NeonCircleButton(
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            description = "Назад",
            onClick = onBack,
            size = 42.dp,
        )
        Spacer(Modifier.width(10.dp))

        // The weight lets the title column take all the width the two 42 dp buttons leave free. A
        // long subtitle is therefore cut with an ellipsis, and the buttons are never pushed off
        // the row.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = "Каналы",
                fontSize = 24.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Black,
                color = Color.White,
                maxLines = 1,
            )
            Text(
                text = subtitle,
                fontSize = 12.sp,
                color = Color.White.copy(alpha = 0.62f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        NeonCircleButton(
            icon = Icons.Default.Refresh,
            description = "Обновить каналы",
            onClick = onRefresh,
            size = 42.dp,
        )
    }
}

/**
 * Tab-like tile with an icon, a title and a count. When selected it gets a three-colour accent
 * border at 1.6 dp and a faint accent wash. When not selected it has a two-tone white border at 1
 * dp. selectable with Role.Tab exposes the selected flag to accessibility services, so the caller
 * decides which single tile counts as selected.
 */
@Composable
@JvmName("channelFilterTile")
fun ChannelFilterTile(
    icon: ImageVector,
    tint: Color,
    title: String,
    count: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = currentComposer.restartable(-1937046104, WrappedSection(icon, tint.value.toLong(), title, count, selected, modifier, onClick, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(18.dp)

    val colors = if (selected) {
        listOf(
            accentColor(),
            primaryColor.copy(alpha = 0.8f),
            accentColor().copy(alpha = 0.7f),
        )
    } else {
        listOf(Color.White.copy(alpha = 0.16f), Color.White.copy(alpha = 0.06f))
    }
    val edge = if (selected) 1.6.dp else 1.dp

    Column(
        modifier = modifier
            .heightIn(min = 72.dp)
            .neonGlass(shape = shape, edge = colors, borderWidth = edge)
            .then(if (selected) Modifier.background(accentColor().copy(alpha = 0.08f)) else Modifier)
            .selectable(selected = selected, onClick = onClick, role = Role.Tab)
            .padding(vertical = 7.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = tint,
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = title,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        Text(
            text = formatCount(count),
            color = Color.White.copy(alpha = 0.55f),
            fontSize = 11.sp,
            maxLines = 1,
        )
    }
}

/**
 * Two buttons side by side. Their weights of 1.1 and 0.9 split the width left after the 10 dp gap
 * 55 to 45. Example: in a 360 dp row, 350 dp remains, so "create" gets 192.5 dp and "join" gets
 * 157.5 dp. Both buttons are 48 dp tall and share one 26 dp rounded shape.
 */
@Composable
fun ChannelsActionRow(
    onCreate: () -> Unit,
    onJoin: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        val shape = RoundedCornerShape(26.dp)
        // Modifier order matters here. The clip comes first so the fill and gradient stay inside
        // the corners. The border follows so it sits on top of the gradient. clickable comes
        // before padding, so the whole 48 dp pill is tappable, including the inner padding.
        Row(
            modifier = Modifier
                .weight(1.1f)
                .height(48.dp)
                .clip(shape)
                .drawBehind {
                    // This fill is drawn after clip, so it stays inside the rounded corners.
                    drawRect(Color.White.copy(alpha = 0.18f))
                }
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            accentColor(),
                            primaryColor,
                            secondaryColor,
                        ),
                    ),
                )
                .border(1.dp, Color.White.copy(alpha = 0.35f), shape)
                .clickable(onClick = onCreate, role = Role.Button)
                .padding(start = 6.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // White-tinted circle that sets the plus icon apart from the gradient behind it. It
            // uses the same translucent white border as the pill.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.18f))
                    .border(1.dp, Color.White.copy(alpha = 0.35f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(24.dp),
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(
                text = "Создать канал",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }

        // The secondary action is styled as glass with an accent edge instead of the solid
        // gradient, so it reads as the lesser choice next to "create".
        Row(
            modifier = Modifier
                .weight(0.9f)
                .height(48.dp)
                .neonGlass(
                    shape = shape,
                    edge = listOf(
                        accentColor().copy(alpha = 0.6f),
                        primaryColor.copy(alpha = 0.4f),
                    ),
                )
                .clickable(onClick = onJoin, role = Role.Button),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Icon(
                imageVector = Icons.Default.Link,
                contentDescription = null,
                tint = accentColor(),
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = "По ссылке",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}

/**
 * Pins the action row over the bottom of the screen. The background fades from transparent to the
 * backdrop's base colour, so content passing beneath dissolves instead of ending at a hard line.
 * The gradient is applied before navigationBarsPadding, so it also paints behind the system
 * navigation bar, while the buttons stay above it.
 */
@Composable
fun ChannelsBottomBar(
    onCreate: () -> Unit,
    onJoin: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color.Transparent,
                        Color(0xEE050817),
                        Color(0xFF050817),
                    ),
                ),
            )
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 10.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        ChannelsActionRow(
            onCreate = onCreate,
            onJoin = onJoin,
        )
    }
}

/**
 * Horizontal strip of category capsules with an extra leading "all" item. That item reports an
 * empty string through onSelect, which is how this row expresses "no category filter". LazyRow
 * requires unique item keys, so category keys must be distinct from each other and from "all".
 */
@Composable
@JvmName("channelCategoryRow")
fun ChannelCategoryRow(
    categories: List<ChannelCategory>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(key = "all", content = { LazyItemContent(0, selected) { onSelect("") }(this, currentComposer, 0) })
        items(categories, key = { it.key }) { category ->
            ChannelCategoryItem(category, selected, 0, onSelect)(this, currentComposer, 0)
        }
    }
}

/** [CategoryCapsule] called with an explicit composer, as the compiled-style item classes do. */
fun categoryCapsule(
    symbol: String,
    label: String,
    hue: Int,
    selected: Boolean,
    count: Int,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // changed and defaults are not forwarded, so the count passed here is always used as given,
    // and callers who want the default pass 0 themselves.
    composer.emit { CategoryCapsule(symbol, label, hue, selected, count, onClick) }
}

/**
 * Category capsule, 64 × 84 dp. Its vertical gradient is built from one hue: the top colour uses
 * that hue and the bottom colour the hue turned 40 degrees. Example: hue 340 gives a bottom hue of
 * (340 + 40) % 360 = 20. Color.hsv accepts hues only from 0 to 360, so hue must stay in that
 * range.
 */
@Composable
@NonRestartableComposable
fun CategoryCapsule(
    symbol: String,
    label: String,
    hue: Int,
    selected: Boolean,
    count: Int = 0,
    onClick: () -> Unit,
) = currentComposer.restartable(1787112878, TextRowLambda(symbol, label, hue, selected, count, onClick, 0, 0) as (Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(26.dp)
    val top = Color.hsv(hue.toFloat(), 0.65f, 0.55f)
    val bottom = Color.hsv((((hue + 40) % 360)).toFloat(), 0.75f, 0.22f)

    Column(
        modifier = Modifier.width(68.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The selection ring is drawn before the clip and everything after it is clipped. The 2 dp
        // accent border and the tab semantics likewise follow the selected flag.
        Box(
            modifier = Modifier
                .width(64.dp)
                .height(84.dp)
                .then(
                    if (selected) {
                        // Drawn before clip, so the selection ring can extend beyond the capsule.
                        // Its diameter is 1.3 × the 64 dp width, about 83 dp, centred on the
                        // capsule.
                        Modifier.drawBehind {
                            drawCircle(
                                color = accentColor(),
                                radius = size.width * 1.3f / 2f,
                                center = center,
                                style = Stroke(width = 2.dp.toPx()),
                            )
                        }
                    } else {
                        Modifier
                    },
                )
                .clip(shape)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(top, bottom),
                    ),
                )
                .border(
                    width = if (selected) 2.dp else 1.dp,
                    color = if (selected) accentColor() else Color.White.copy(alpha = 0.18f),
                    shape = shape,
                )
                .selectable(selected = selected, onClick = onClick, role = Role.Tab),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = symbol, fontSize = 30.sp)
            // The count badge is shown only for positive counts, so the default of 0 leaves the
            // capsule with just its symbol. The first padding lifts the pill 7 dp off the bottom
            // edge, and the second padding sits inside the dark pill background.
            if (count > 0) {
                Text(
                    text = formatCount(count),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 7.dp)
                        .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            color = if (selected) Color.White else Color.White.copy(alpha = 0.75f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Card art drawn in one Canvas pass. First comes a diagonal gradient from a translucent glow
 * colour to the base colour. Next a jagged wave fills the lower part of the card from 72% of the
 * width rightwards. Only when highlighted, an orb is added at the centre with a radius of a
 * quarter of the shorter side.
 */
@Composable
@JvmName("channelCardArt")
fun ChannelCardArt(
    palette: ChannelPalette,
    highlighted: Boolean,
    modifier: Modifier,
) {
    val glow = palette.glowColor
    val base = palette.baseColor
    Canvas(modifier = modifier) {
        drawRect(brush = Brush.linearGradient(listOf(glow.copy(alpha = 0.45f), base)))
        // Passing y1 = height and y2 = 0.55 × height gives a span of 0.45 × height. Peaks then
        // land between 0.6175 and 0.73 of the height, and valleys at about 0.80 of the height, all
        // above the bottom edge that the path closes along.
        drawWavePath(size.width, size.height, size.height * 0.55f, glow.copy(alpha = 0.3f), 0f)
        if (highlighted) {
            drawNeonOrb(center, size.minDimension * 0.25f, glow, base)
        }
    }
}

/**
 * One line of channel activity: the online count, the age of the last post and the category, each
 * shown only when it has a value. nowSeconds and lastPostAt are compared directly, so both must be
 * in the same unit, seconds.
 */
@Composable
@JvmName("channelLiveMeta")
fun ChannelLiveMeta(
    channel: Channel,
    nowSeconds: Double,
) {
    // Age buckets by difference d = now − lastPostAt. Under 60 s the text means "just now". Under
    // an hour it shows d / 60 minutes: 150 s gives 2. Under a day it shows d / 3600 hours: 7200 s
    // gives 2. Beyond that, days are counted. A lastPostAt of zero or less means no post, and the
    // age is left out.
    val sathPost = when {
        channel.lastPostAt <= 0.0 -> null
        // A lastPostAt later than nowSeconds gives a negative difference. That falls in this first
        // bucket, so it shows as "just now".
        nowSeconds - channel.lastPostAt < 60.0 -> "только что"
        nowSeconds - channel.lastPostAt < 60.0 * 60.0 -> "${(nowSeconds - channel.lastPostAt).toInt() / 60} мин назад"
        nowSeconds - channel.lastPostAt < 24.0 * 60.0 * 60.0 -> "${(nowSeconds - channel.lastPostAt).toInt() / 3600} ч назад"
        else -> {
            // Example: d = 200 000 s gives 2.31 days, which truncates to 2 and takes the day-count
            // branch. One day gives the "yesterday" text. From 7 days on, the day and month of the
            // post are shown instead. That date uses the device's default locale and time zone.
            val days = ((nowSeconds - channel.lastPostAt) / 86400.0).toInt()
            if (days < 2) "вчера" else if (days < 7) "$days дн назад"
            else SimpleDateFormat("dd.MM", Locale.getDefault()).format(Date((channel.lastPostAt * 1000).toLong()))
        }
    }
    val online = if (channel.online > 0) "${channel.online} в сети" else null
    // When fromKey yields null, the category part is simply left out of the line.
    val cat = ChannelCategory.fromKey(channel.category)
    // Returning here, when none of the three parts has a value, means an empty Row is never
    // emitted. The caller's layout therefore gets no stray 8 dp gaps.
    if (online == null && sathPost == null && cat == null) return

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (online != null) {
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(OnlineColor),
            )
            Text(
                text = online,
                color = OnlineColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        if (sathPost != null) {
            Icon(
                imageVector = Icons.Default.Schedule,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.55f),
                modifier = Modifier.size(12.dp),
            )
            Text(
                text = sathPost,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 11.sp,
                maxLines = 1,
            )
        }
        if (cat != null) {
            Text(
                text = "${cat.emoji} ${cat.label}",
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 11.sp,
                maxLines = 1,
            )
        }
    }
}

/**
 * Round avatar with a glow, a sweep-gradient ring and an optional verified badge. The outer box is
 * 6 dp larger than size, which leaves room for the badge to sit at the bottom-right corner over
 * the ring. Example: size 56 dp gives an outer box of 62 dp, an inner image area of 44 dp and a
 * fallback letter of 23.5 sp.
 */
@Composable
@JvmName("channelNeonAvatar")
fun ChannelNeonAvatar(
    title: String,
    avatar: ImageBitmap?,
    palette: ChannelPalette,
    verified: Boolean,
    size: Dp,
) {
    Box(
        modifier = Modifier
            .size(size + 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Nothing is clipped until after the padding. The glow drawn here, with a radius of 0.62 ×
        // size, therefore spreads 12% of size beyond the ring on every side. The clip that follows
        // applies only to the area inside the 6 dp padding.
        Box(
            modifier = Modifier
                .size(size)
                .drawBehind {
                    drawCircle(
                        color = palette.glowColor.copy(alpha = 0.35f),
                        radius = this.size.minDimension * 0.62f,
                    )
                }
                .border(
                    width = 3.dp,
                    brush = Brush.sweepGradient(
                        listOf(
                            accentColor(),
                            palette.glowColor,
                            secondaryColor,
                            accentColor(),
                        ),
                    ),
                    shape = CircleShape,
                )
                .padding(6.dp)
                .clip(CircleShape)
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            palette.warmColor,
                            Color(0xFF0A1022),
                        ),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (avatar != null) {
                Image(
                    bitmap = avatar,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // With no bitmap, the first character of the title is drawn instead. An empty
                // title falls back to the fixed letter in the code.
                Text(
                    text = title.firstOrNull()?.toString() ?: "L",
                    fontSize = (size.value * 0.42f).sp,
                    fontWeight = FontWeight.Black,
                    color = Color.White,
                )
            }
        }

        // The badge's dark 2 dp border matches the dark end of the avatar gradient, which
        // separates the badge from the ring it overlaps.
        if (verified) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(accentColor())
                    .border(2.dp, Color(0xFF0A1022), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "официальный канал",
                    tint = Color(0xFF0A1022),
                    modifier = Modifier.size(15.dp),
                )
            }
        }
    }
}

/**
 * Shared glass look. It clips first so both fills respect the shape. It then lays the dark base at
 * 72% alpha and a white sheen that fades from 8% at the top to 1% at the bottom, and ends with a
 * gradient border across the edge colours. The default edge runs from accent through purple and
 * back to a fainter accent.
 */
private fun Modifier.neonGlass(
    shape: RoundedCornerShape,
    edge: List<Color> = listOf(
        accentColor().copy(alpha = 0.55f),
        secondaryColor.copy(alpha = 0.35f),
        accentColor().copy(alpha = 0.25f),
    ),
    borderWidth: Dp = 1.2.dp,
): Modifier {
    return this
        .clip(shape)
        .background(
            backgroundColor.copy(alpha = 0.72f),
        )
        .background(
            brush = Brush.verticalGradient(
                listOf(
                    Color.White.copy(alpha = 0.08f),
                    Color.White.copy(alpha = 0.01f),
                ),
            ),
        )
        .border(
            width = borderWidth,
            brush = Brush.linearGradient(
                edge,
            ),
            shape = shape,
        )
}

/**
 * [neonGlass] as the compiled callers spell it, with the receiver first and a defaults mask; the
 * only mask they pass, 4, keeps the default edge width.
 */
fun neonGlassEdged(modifier: Modifier, shape: RoundedCornerShape, edge: List<Color>, defaults: Int): Modifier =
    modifier.neonGlass(shape, edge)

// Jagged wave from 72% of the width to the right edge, its peaks shifted by the phase dx.
fun DrawScope.drawWavePath(
    width: Float,
    y1: Float,
    y2: Float,
    color: Color,
    dx: Float,
) {
    // Starting at 72% of the width, each loop pass adds a peak at half a step and a valley at the
    // next step, with a step of 14% of the width. The loop stops once x reaches the width. Peaks
    // lie 15 to 40% of the way from y2 towards y1, valleys at 55%. The sine term, shifted by 3 ×
    // dx, moves the peak heights.
    val path = Path().apply {
        var x = width * 0.72f
        moveTo(x, y1)
        var i = 0
        while (x < width) {
            val span = y1 - y2
            lineTo(x + width * 0.07f, y2 + span * (0.15f + 0.25f * (0.5f + 0.5f * sin(i * 1.7f + 3f * dx))))
            x += width * 0.14f
            lineTo(x, y2 + span * 0.55f)
            i++
        }
        // Dropping to y1 at the right edge, then closing back to the start point, fills the area
        // between the jagged line and y1.
        lineTo(width, y1)
        close()
    }
    drawPath(path = path, color = color)
}

/**
 * Orb in three layers. A soft halo fades to transparent at 1.9 × radius. The body is shaded by a
 * radial gradient whose centre is shifted up and left by 0.35 × radius, which puts the bright spot
 * off-centre. A thin white outline finishes it. Example: radius 30 px gives a 57 px halo with the
 * bright spot 10.5 px up and left.
 */
private fun DrawScope.drawNeonOrb(
    center: Offset,
    radius: Float,
    inner: Color,
    outer: Color,
) {
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                inner.copy(alpha = 0.35f),
                Color.Transparent,
            ),
            center = center,
            radius = radius * 1.9f,
        ),
        radius = radius * 1.9f,
        center = center,
    )
    val shift = radius * 0.35f
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                inner.copy(alpha = 0.95f),
                outer.copy(alpha = 0.85f),
                Color(0xFF0A0F2A),
            ),
            center = center - Offset(shift, shift),
            radius = radius * 1.4f,
        ),
        radius = radius,
        center = center,
    )

    drawCircle(
        color = Color.White.copy(alpha = 0.18f),
        radius = radius,
        center = center,
        style = Stroke(width = 1.2.dp.toPx()),
    )
}

/**
 * Wrapping grid of category chips, one per entry of ChannelCategory.all. A chip is selected when
 * its key equals selected. A selected value that matches no key, such as the empty string used for
 * "all" in ChannelCategoryRow, leaves every chip unselected. A tap reports the chip's key even
 * when that chip is already selected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
@JvmName("channelCategoryPicker")
fun ChannelCategoryPicker(
    selected: String,
    onSelect: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = "Категория", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            for (category in ChannelCategory.all) {
                val isSelected = selected == category.key
                // The background is applied before clickable, and clickable before padding. The
                // tap area is therefore the whole rounded chip, including its 9 × 6 dp inner
                // padding.
                Row(
                    modifier = Modifier
                        .background(
                            color = if (isSelected) accentColor() else Color.White.copy(alpha = 0.12f),
                            shape = RoundedCornerShape(12.dp),
                        )
                        .clickable { onSelect(category.key) }
                        .padding(horizontal = 9.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(category.emoji, fontSize = 13.sp)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        category.label,
                        color = if (isSelected) Color.White else Color.White.copy(alpha = 0.8f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * A channel's post card with the composer passed in; its restart lambda is keyboard.ui.ChannelPostComposable 1.
 * Guess: only the arguments are known, so it draws [ChannelPostCard] of [post] in [colors],
 * with delete offered while [enabled]; the others are not used.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun channelPostCard(
    vm: su.garrotec.viewmodel.GarrotecViewModel, post: su.garrotec.viewmodel.ChannelPost, posts: List<*>, colors: app.theme.ThemeColors, title: String, text: String,
    enabled: Boolean, onClick: Function0<*>, onEdit: Function2<*, *, *>, onDismiss: Function0<*>, onAction: Function2<*, *, *>,
    composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int,
) = composer.restartable(
    -1937760158,
    keyboard.ui.ChannelPostComposable(vm, post, posts, colors, title, text, enabled, onClick, onEdit, onDismiss, onAction, changed, changed1) as (androidx.compose.runtime.Composer, Int) -> Unit,
) { ChannelPostCard(vm, post, colors.toChannelPalette(), colors, enabled) }

/**
 * A titled section of the channels screen: [title] in the theme's muted colour (a tap runs [onClick]) over its
 * [content], drawn at [alpha]. Its restart lambda is ChannelComposableLambda kind 1. (Only the arguments are known:
 * the look is a guess.)
 */
@Suppress("UNCHECKED_CAST")
fun channelSection(
    theme: app.theme.ThemeColors, alpha: Float, title: String, onClick: () -> Unit,
    content: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int,
) = composer.restartable(-1121602457, keyboard.ui.ChannelComposableLambda(theme, alpha, title, onClick, content, changed) as (Composer, Int) -> Unit) {
    // Alpha is applied on the Column, so the title and the caller's content fade together at the
    // same level.
    Column(Modifier.fillMaxWidth().alpha(alpha).padding(vertical = 6.dp)) {
        // clickable comes before the padding, so the tap area of the title includes its 16 × 6 dp
        // padding and not only the glyphs.
        Text(
            title, Modifier.clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 6.dp),
            color = theme.muted, fontSize = 13.sp, fontWeight = FontWeight.Bold,
        )
        (content as (Composer, Int) -> Unit)(currentComposer, 0)
    }
}

/**
 * [ChannelsNeonBackdrop] run in [composer]'s group, in a restart group of its own whose restart lambda is ModifierRecompose
 * 3. (ModifierRecompose names it ChannelsScreen; that it is this backdrop is a guess: of the channels neon composables it is the
 * one that takes only a modifier.)
 */
fun ChannelsScreen(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-310275414, ui.lios.ModifierRecompose(modifier, changed, 3) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        // Runs the backdrop inside this restart group. The caller's modifier therefore reaches the
        // backdrop's Canvas unchanged.
        ChannelsNeonBackdrop(modifier)
    }
