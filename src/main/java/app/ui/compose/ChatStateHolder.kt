/*
 * Draws a view-once media message in the chat. While its timer runs, the message shows as a card
 * with a countdown, a flickering noise overlay and a progress bar; once the timer ends it shows as
 * a pill saying the media was deleted. ViewOnceBurnedBubble works out the elapsed time from the
 * message's local transport timestamp. It seeds a progress Animatable and a burned flag from that
 * time, then hands both to delayedRevealAnimation inside a LaunchedEffect. AnimatedContent watches
 * the flag and swaps BurningCard for BurnedPill. The object also builds a colour palette and a
 * fixed list of seeded particles once, when it first initialises.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.Message
import java.util.ArrayList
import java.util.Random

/**
 * As a Kotlin object, the palette and particle list are built once per process, on first access,
 * and every caller shares them.
 */
object ChatStateHolder {
    /**
     * Five colours; particles pick one with rng.nextInt(size), so adding or removing entries
     * changes which colour every seeded particle gets.
     */
    val colorPalette = listOf(
        Color(0xFF22D3EE),
        Color(0xFF3B82F6),
        Color(0xFF8B5CF6),
        Color(0xFFD946EF),
        Color(0xFF60A5FA),
    )

    /**
     * Seed 11 makes the list identical on every run, and the capacity equals the count, so the
     * list never regrows. Arguments are evaluated in the order written, so reordering the
     * nextFloat calls changes every particle. Ranges: x and y from 0 up to 1, vx from 0.4 up to
     * 1.3 (always positive), vy from -0.35 up to 0.15, size from 3 up to 12, and rotation from 0
     * up to 360 degrees. The colour is stored as its packed value.
     */
    val particles = ArrayList<Particle>(220).also { list ->
        val rng = Random(11)
        repeat(220) {
            list.add(
                Particle(
                    x = rng.nextFloat(),
                    y = rng.nextFloat(),
                    vx = (rng.nextFloat() * 0.9f + 0.4f),
                    vy = (rng.nextFloat() * 0.5f - 0.35f),
                    sizeDp = 3f + rng.nextFloat() * 9f,
                    rotation = rng.nextFloat() * 360f,
                    color = colorPalette[rng.nextInt(colorPalette.size)].value,
                ),
            )
        }
        }

    /**
     * Final state of a view-once message: a gradient pill with a shield icon and a fixed deletion
     * notice, between 240 and 320 dp wide.
     */
    @Composable
    fun BurnedPill() {
        val pillShape = RoundedCornerShape(24.dp)
        Row(
            modifier = Modifier
                .widthIn(min = 240.dp, max = 320.dp)
                .clip(pillShape)
                .background(Brush.horizontalGradient(listOf(Color(0xFF0B1A33), Color(0xFF0A1428))))
                .border(
                    width = 1.dp,
                    brush = Brush.horizontalGradient(
                        listOf(
                            AppColors.ThemeAccents.primaryState.copy(alpha = 0.7f),
                            Color(0xFF8B5CF6).copy(alpha = 0.5f),
                        ),
                    ),
                    shape = pillShape,
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has a null content description; the text beside it
            // carries the meaning.
            Icon(
                imageVector = Icons.Filled.Shield,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = Color(0xFF60A5FA),
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                "Медиа удалено после просмотра",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
            )
        }
    }

    /**
     * Card shown while the view-once media is counting down; progress01 runs from 0 at the start
     * to 1 at the end.
     */
    @Composable
    fun BurningCard(progress01: Float) {
        val cardShape = RoundedCornerShape(26.dp)
        // Only the bottom bar uses this clamped value, so a sliver always shows. For example, 0
        // becomes 0.02, which fills 3 dp of the 150 dp track, and anything above 1 stays at 1.
        val progress = progress01.coerceIn(0.02f, 1f)
        Box(
            modifier = Modifier
                .size(width = 300.dp, height = 280.dp)
                .drawWithContent {
                    // The frame drawing gets the raw progress01, not the clamped value.
                    drawBurningCardFrame(progress01)
                },
            contentAlignment = Alignment.TopStart,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(cardShape)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                Color(0xFF1B1035),
                                Color(0xFF0B1A33),
                                Color(0xFF071022),
                            ),
                        ),
                    )
                    .border(
                        width = 1.5.dp,
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFFD946EF),
                                Color(0xFF3B82F6),
                                Color(0xFF22D3EE),
                            ),
                        ),
                        shape = cardShape,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // Background layers: a radial gradient centred 70% across and halfway down, then a
                // pink-violet glow centred at 65% and 45%. The glow's radius is half the smaller
                // side, which is 140 dp on a 300 by 280 card, and it fades to transparent at its
                // edge.
                Canvas(
                    modifier = Modifier.fillMaxSize(),
                    onDraw = {
                        drawRect(
                            brush = Brush.radialGradient(
                                listOf(AppColors.Background, AppColors.ThemeAccents.primaryState),
                                center = Offset(size.width * 0.7f, size.height * 0.5f),
                            ),
                            topLeft = Offset.Zero,
                            size = size,
                        )
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(Color(0xFFE05BA8), Color(0xFF7B3FBE), Color.Transparent),
                                center = Offset(size.width * 0.65f, size.height * 0.45f),
                                radius = size.minDimension * 0.5f,
                            ),
                            radius = size.minDimension * 0.5f,
                            center = Offset(size.width * 0.65f, size.height * 0.45f),
                        )
                    },
                )
                // Badge sits top-left because the Box aligns TopStart. The padding before clip
                // gives a 14 dp outer margin; the padding after the border spaces the contents
                // inside.
                Row(
                    modifier = Modifier
                        .padding(14.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF3B0A1F).copy(alpha = 0.75f))
                        .border(1.dp, Color(0xFFFF4D7A).copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Visibility,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFFFF4D7A),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        "Одноразовый просмотр",
                        color = Color(0xFFFF8FB0),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                // Centred in the card, then pushed 20 dp down so it clears the badge.
                Column(
                    modifier = Modifier.align(Alignment.Center).padding(top = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Box(
                        modifier = Modifier.size(104.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The noise seed is progress in thousandths plus 31, so 0.25 gives seed
                        // 281. The same progress always redraws the same specks, and each step of
                        // the animation changes the pattern, which makes it flicker. There are 120
                        // squares of 6 pixels (not dp) each, in white at 4% alpha.
                        Canvas(
                            modifier = Modifier.fillMaxSize(),
                            onDraw = {
                                val rng = Random(((progress01 * 1000f).toInt() + 31).toLong())
                                repeat(120) {
                                    drawRect(
                                        color = Color.White.copy(alpha = 0.04f),
                                        topLeft = Offset(
                                            rng.nextFloat() * size.width,
                                            rng.nextFloat() * size.height,
                                        ),
                                        size = Size(6f, 6f),
                                    )
                                }
                            },
                        )
                        // Declared after the Canvas in the same Box, so the eye icon draws on top
                        // of the noise.
                        Icon(
                            imageVector = Icons.Filled.Visibility,
                            contentDescription = null,
                            modifier = Modifier.size(42.dp),
                            tint = Color.White,
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Whole seconds left from the progress fraction. For example, progress01 = 0.5
                    // gives 3200 * (1 - 0.5) / 1000 = 1.6, which truncates to 1 and shows "0:01". The
                    // result is clamped to 0..9 so that the single-digit "0:0" prefix stays valid.
                    val remaining = (3200L * (1f - progress01) / 1000).toInt().coerceIn(0, 9)
                    Text(
                        "0:0$remaining",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "Просмотрено",
                        color = Color.White,
                        fontSize = 15.sp,
                    )
                    Text(
                        "Файл удаляется…",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 13.sp,
                    )
                }
                // Track is 150 by 3 dp with rounded ends; the inner Box fills the clamped progress
                // fraction of its width.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 16.dp)
                        .size(150.dp, 3.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.15f)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(progress)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color(0xFF22D3EE), Color(0xFF3B82F6)),
                                ),
                            ),
                    )
                }
            }
        }
    }

    /**
     * Entry point for a view-once message; isOutgoing only sets which side of the column the
     * bubble and footer align to.
     */
    @Composable
    fun ViewOnceBurnedBubble(msg: Message, isOutgoing: Boolean) {
        // Computed once for each msg instance from wall-clock time, so it does not advance on
        // recomposition. A transport stamp in the future is floored to 0 and treated as just
        // started; if now minus the stamp is 800, elapsed is 800 ms.
        val elapsedMs = remember(msg) {
            (System.currentTimeMillis() - msg.localTransportTs).coerceAtLeast(0L)
        }
        // Must match the 3200 used for the countdown in BurningCard; changing only one makes the
        // timer text and the bar disagree.
        val durationMs = 3200L
        // True once the media is gone: no transport time or the burn time has already passed
        val burned = remember(msg) {
            // A stamp of zero or less skips straight to the pill. Elapsed time exactly equal to
            // the duration also counts as burned.
            mutableStateOf(msg.localTransportTs <= 0L || elapsedMs >= durationMs)
        }
        val progress = remember(msg) {
            // Starts from the fraction already used, so a reopened chat resumes mid-burn. 800 ms
            // gives 800 / 3200 = 0.25, and 5000 ms clamps to 1.
            Animatable((elapsedMs.toFloat() / durationMs).coerceIn(0f, 1f))
        }

        // Keyed on msg like the remembered values. If the same id arrives as a new Message
        // object, the state objects are recreated and the animation restarts on them.
        LaunchedEffect(msg) {
            // The extension gets the elapsed time and the burned state holder; the bubble changes
            // view only when that holder's value changes.
            progress.delayedRevealAnimation(elapsedMs, burned).start(this)
        }

        Column(
            horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start,
        ) {
            // True shows the pill and false shows the card, with fade plus scale in both
            // directions. The label names the transition for tooling.
            AnimatedContent(
                targetState = burned.value,
                transitionSpec = { (fadeIn() + scaleIn()).togetherWith(fadeOut() + scaleOut()) },
                label = "viewOnceBurn",
            ) {
                if (it) {
                    BurnedPill()
                } else {
                    // Reading progress.value here means every animation frame recomposes the card.
                    // That moves the bar, the countdown text and the noise seed together.
                    BurningCard(progress.value)
                }
            }
            // Footer under the bubble, shown in both states.
            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The time shown comes from msg.timestamp, a different field from the
                // localTransportTs that drives the burn timer.
                messageTransportBadge(msg.transport)
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    ChatFormatter.formatTimeOfDay(msg.timestamp),
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 10.sp,
                )
            }
        }
    }
}
