/*
 * Draws one clickable chip for each ChannelCategory entry inside a FlowRow scope and exposes the
 * body as a (FlowRowScope, Composer, Int) function. The chip whose key equals selectedCategory is
 * styled as selected. Clicks go through an ActionTask built from the selection callback, the
 * chip's selected flag and its category. No selection state is kept here, so the caller must
 * recompose with a new selectedCategory for the highlight to move.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelCategory
import pelvivel.ActionTask
import app.ui.compose.AppTheme.Palette

/**
 * selectedCategory is matched against category keys by exact string equality, so a value that
 * matches no key leaves every chip unselected.
 */
class CategoryChipContent(
    val selectedCategory: String,
    val onCategorySelected: (String) -> Unit,
) : Function3<FlowRowScope, Composer, Int, Unit> {
    private val content: @Composable FlowRowScope.() -> Unit = {
        ChannelCategory.entries.forEach { category ->
            val selected = category.key == selectedCategory
            // The click handler is keyed on the callback, the flag and the category. It is reused
            // across recompositions and rebuilt only when one of them changes, for example when
            // this chip becomes selected.
            val onClick = remember(onCategorySelected, selected, category) {
                ActionTask(onCategorySelected, selected, category)
            }
            // A selected chip gets a translucent primary fill, a primary border and bold white
            // text. The others get a faint white fill and border with dimmer text. Clip comes
            // first so the fill and click area follow the 14.dp shape, and padding comes last so
            // the padded area is also tappable.
            Text(
                text = "${category.icon} ${category.label}",
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (selected) Palette.primary().copy(alpha = 0.22f) else Color.White.copy(alpha = 0.05f))
                    .border(
                        1.dp,
                        if (selected) Palette.primary() else Color.White.copy(alpha = 0.12f),
                        RoundedCornerShape(14.dp),
                    )
                    .clickable(onClick = onClick as () -> Unit)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = if (selected) Color.White else Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: FlowRowScope, composer: Composer, changed: Int) {
        (content as (FlowRowScope, Composer, Int) -> Unit)(scope, composer, changed)
    }
}
