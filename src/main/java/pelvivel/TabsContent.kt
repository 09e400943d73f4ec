/*
 * Draws a segmented tab bar inside a BoxWithConstraints: a highlight box slides under the selected
 * option while a row of equal-width clickable labels sits on top. The highlight's offset is the
 * selected index times one option's width, eased by a spring. Each label click goes through an
 * ActionDispatcher built from the store, the tabs model and that option.
 */
package pelvivel

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TabsContent(
    val model: Tabs,
    val selectedIndex: Int,
    val shape: RoundedCornerShape,
    val theme: PelviVelTheme,
    val onSelect: StateStore,
) {
    @Composable
    operator fun invoke(
        scope: BoxWithConstraintsScope,
    ) {
        // Equal share of the available width, so 4 options in 320dp give 80dp each.
        val itemWidth = scope.maxWidth / model.options.size
        // Targets the selected slot's left edge, so index 2 of 80dp slots gives 160dp, and it
        // springs from the previous target so the box slides rather than jumps.
        val indicatorOffset by animateDpAsState(
            itemWidth * selectedIndex,
            spring(0.7f, 500f),
            label = "tab",
        )
        // Declared before the Row, so it is drawn beneath the labels, and padding precedes clip,
        // so the highlight sits 3dp inside its slot.
        Box(
            Modifier.offset(indicatorOffset).width(itemWidth)
                .fillMaxHeight().padding(3.dp).clip(
                    shape
                ).background(
                    theme.accent.copy(alpha = 0.22f)
                ).border(1.dp, theme.accent.copy(alpha = 0.6f), shape),
        )
        Row(Modifier.fillMaxWidth().fillMaxHeight()) {
            model.options.forEachIndexed { idx, option ->
                val interaction = remember { MutableInteractionSource() }
                // Remembered per store, model and option, so recompositions reuse the handler
                // until one of those changes.
                val click = remember(
                    onSelect,
                    model,
                    option
                ) { ActionDispatcher(onSelect, model, option, 1) }
                // Null indication means a tap shows no ripple, and weight(1f) keeps each slot
                // aligned with itemWidth.
                Box(
                    Modifier.weight(1f).fillMaxHeight()
                        .clickable(interaction, null, onClick = click),
                    contentAlignment = Alignment.Center,
                ) {
                    // The cast throws ClassCastException for any option that is not a
                    // SelectOption.
                    Text(
                        (option as SelectOption).label,
                        color = if (idx == selectedIndex) theme.ink else theme.muted,
                        fontSize = 13.sp,
                        fontWeight = if (idx == selectedIndex) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}
