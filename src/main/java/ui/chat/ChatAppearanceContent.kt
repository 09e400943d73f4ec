/*
 * Renders a per-dialog chat appearance editor as one Compose column. It shows a header, a
 * horizontally scrolling row of theme cards, option rows for bubble style and send effect, a live
 * preview and Cancel/Save buttons. No pick changes anything here. Each one builds a copy of
 * `settings` with one field replaced and hands it to `onSelect`, so the new choice appears only
 * after the host recomposes this content with the updated settings. The caller-owned
 * `bubbleStyleIndex` counter is shared with the preview. It goes up on every send-effect pick and
 * preview tap, and Cancel resets it to zero.
 */
package ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the settings currently being edited, the host's colours used for the header, option rows
 * and Save button, and the callbacks. Because `bubbleStyleIndex` is a `MutableIntState` passed in
 * by the caller, its value stays with the caller. Reading `intValue` inside `invoke` makes this
 * content recompose whenever the value changes.
 */
class ChatAppearanceContent(
    private val settings: ChatAppearance,
    private val theme: ChatColors,
    private val bubbleStyleIndex: MutableIntState,
    private val onCancel: () -> Unit,
    private val onSave: () -> Unit,
    private val onSelect: (ChatAppearance) -> Unit,
) {
    /**
     * As an `operator fun invoke`, an instance is drawn by calling it like a composable function,
     * for example `ChatAppearanceContent(...)()`.
     */
    @Composable
    operator fun invoke() {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A 38 dp circular badge filled with the host accent at 14% alpha, with the
                    // Palette icon tinted in the full accent colour.
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(theme.accent.copy(alpha = 0.14f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Palette,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = theme.accent
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    // `weight(1f)` lets the title column take the row width left after the 38 dp
                    // badge and the 10 dp spacer.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Оформление чата",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Сохраняется только для этого диалога",
                            color = Color.White.copy(alpha = 0.55f),
                            fontSize = 11.sp
                        )
                    }
                }

                Spacer(Modifier.height(18.dp))
                sectionLabel("Тема")

                // Theme cards: 86 dp wide, a gradient swatch of the theme's own-bubble colours
                // plus the theme name. The selected card gets a 1.4 dp accent border and a
                // Check icon over the swatch.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // One card per `ChatTheme` entry, in declaration order.
                    for (style in ChatTheme.entries) {
                        // The candidate keeps every other current setting and changes only the
                        // theme. Clicking a card therefore changes just the theme, and the swatch
                        // uses the candidate's palette rather than the host's `theme` colours.
                        val candidate = settings.copy(theme = style)
                        val candidateColors = candidate.palette()
                        // A card counts as selected when its entry equals `settings.theme`. The
                        // highlight moves only after the host passes back new settings.
                        val selected = settings.theme == style
                        Column(
                            modifier = Modifier
                                .width(86.dp)
                                .clickable { onSelect(candidate) }
                                .border(
                                    1.4.dp,
                                    if (selected) candidateColors.accent else Color.White.copy(alpha = 0.10f),
                                    RoundedCornerShape(14.dp)
                                )
                                .padding(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(34.dp)
                                    .background(
                                        Brush.horizontalGradient(listOf(candidateColors.ownBubbleStart, candidateColors.ownBubbleEnd)),
                                        RoundedCornerShape(10.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                if (selected) {
                                    Icon(
                                        imageVector = Icons.Default.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(17.dp),
                                        tint = Color.White
                                    )
                                }
                            }
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = style.title,
                                color = Color.White,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))
                sectionLabel("Пузыри сообщений")
                // Picking a `BubbleSize` replaces only `bubbleStyle` in a copy of the settings.
                // The row uses the host accent, not the candidate theme's accent.
                optionRow(
                    options = BubbleSize.entries.toList(),
                    selected = settings.bubbleStyle,
                    label = { it.title },
                    accent = theme.accent,
                    onSelect = { onSelect(settings.copy(bubbleStyle = it)) }
                )

                Spacer(Modifier.height(16.dp))
                sectionLabel("Эффект отправки")
                // Send-effect choices are handled like bubble sizes, but each pick also advances
                // the preview counter.
                optionRow(
                    options = EffectType.entries.toList(),
                    selected = settings.sendEffect,
                    label = { it.title },
                    accent = theme.accent,
                    onSelect = {
                        onSelect(settings.copy(sendEffect = it))
                        bubbleStyleIndex.intValue = bubbleStyleIndex.intValue + 1
                    }
                )

                Spacer(Modifier.height(16.dp))
                // The preview receives the current settings and counter. Its trailing lambda
                // advances the counter in the same way as a send-effect pick.
                appearancePreview(settings, bubbleStyleIndex.intValue) {
                    bubbleStyleIndex.intValue = bubbleStyleIndex.intValue + 1
                }

                Spacer(Modifier.height(18.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Cancel calls `onCancel` and then resets the counter to 0, so the next time
                    // this content opens it starts from zero. Save does not touch the counter.
                    Button(
                        onClick = {
                            onCancel()
                            bubbleStyleIndex.intValue = 0
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.08f)),
                        content = { Text("Отмена") }
                    )
                    // `onSave` takes no arguments. The host must already hold the latest choice it
                    // received through `onSelect` for that choice to be the one saved.
                    Button(
                        onClick = onSave,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = theme.accent),
                        content = { Text("Сохранить") }
                    )
                }
            }
    }
}
