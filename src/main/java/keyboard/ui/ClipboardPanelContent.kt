/*
 * Renders each recent-search history entry as a rounded, bordered card in a FlowRow. Tapping a
 * card commits its text through the KeyboardController and then calls onPaste; a long press
 * removes that entry from the history.
 */
package keyboard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.compose.ModifierHelper.roundedClip
import app.compose.ModifierHelpers.roundedBorder

/**
 * Body of the clipboard panel's FlowRow: one clickable card per clipboard entry.
 */
class ClipboardPanelContent(
    val clipboardState: KeyboardController,
    val onPaste: () -> Unit
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // toList walks a copy, so a long-press removal changes history, not the list this loop is
        // reading.
        RecentSearches.history.toList().forEach { item ->
            val bgCardStart = 12f
            // Newlines become spaces, so "a\nb" shows as "a b" before the two-line ellipsis limit
            // applies.
            val shortenedLabel = item.replace('\n', ' ')
            // The clip comes before the background so the fill is rounded, and padding follows
            // combinedClickable so the padded area is also the touch target.
            Text(
                modifier = roundedBorder(
                    bgCardStart,
                    roundedClip(Modifier, bgCardStart).background(KeyboardColors.cardBackground),
                    Dp(1f),
                    KeyboardColors.cardBorder
                ).combinedClickable(
                    onLongClick = remember(item) {
                        { RecentSearches.history.remove(item) }
                    },
                    onClick = remember(clipboardState, item, onPaste) {
                        { clipboardState.commitText(item); onPaste() }
                    }
                ).padding(
                    vertical = Dp(8f),
                    horizontal = Dp(bgCardStart)
                ),
                maxLines = 2,
                text = shortenedLabel,
                overflow = TextOverflow.Ellipsis,
                color = KeyboardColors.cardText,
                fontSize = 13.sp
            )
        }
    }
}
