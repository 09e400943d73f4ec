/*
 * Draws a fixed-height, centred hint tile in the emoji palette, telling the user that a long press
 * gives the super variant.
 */
package ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// плитка-подсказка в палитре эмодзи
class EmojiPanelHintItem(val palette: NeonPalette) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Height comes from emojiItemHeight, so the tile lines up with the emoji items.
        Box(
            modifier = Modifier
                .height(emojiItemHeight)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // palette.textSec is converted to ULong and passed to Color as its packed value.
            Text(
                "зажми —\nсупер ⚡",
                color = androidx.compose.ui.graphics.Color(palette.textSec.toULong()),
                fontSize = 9.sp,
                lineHeight = 11.sp,
            )
        }
    }
}
