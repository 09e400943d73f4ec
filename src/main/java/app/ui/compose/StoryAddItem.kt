/*
 * Draws a ringed "+" circle with a caption as a lazy-list item, invoked with the item scope,
 * composer and change flags, and emitting its whole layout through the composer. A tap writes two
 * shared states in a fixed order: it sets the picked state to null, then sets the composer-visible
 * state to true.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The "add" tile after the story circles (kind 3): a "+" circle like the story circles; a tap
 * clears [pickedState] and opens the story composer through [composerVisible].
 */
class StoryAddItem(val kind: Int, val composerVisible: MutableState<*>, val pickedState: MutableState<*>) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The states arrive as MutableState<*>, so they are cast before being written; the cast is
     * unchecked at runtime, so writing null and true depends on each state accepting those values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.emit {
        // The column is 72dp wide, the same width as storyCircle's column, so the tile lines up
        // with the story circles.
        Column(
            modifier = Modifier.width(72.dp).clickable {
                (pickedState as MutableState<Any?>).value = null
                (composerVisible as MutableState<Any?>).value = true
            },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The box is 66dp, like storyCircle's box; clipping before the background keeps the
            // navy fill inside the circle.
            Box(
                modifier = Modifier.size(66.dp).border(2.5.dp, AppTheme.accentColor, CircleShape).clip(CircleShape)
                    .background(Color(0xFF1A2238)),
                contentAlignment = Alignment.Center,
            ) {
                Text("+", color = Color.White, fontSize = 26.sp)
            }
            // The 6dp gap matches the gap above the author's name in storyCircle.
            Spacer(Modifier.height(6.dp))
            Text("Добавить", color = AppTheme.Palette.textSecondary, fontSize = 12.sp, maxLines = 1)
        }
    }
}
