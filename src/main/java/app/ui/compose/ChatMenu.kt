package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The chat's menus that TextContentFunction restarts. */
object ChatMenu {
    /**
     * The reactions to a track, [text] the one already picked (marked); while [enabled] a tap hands a reaction to
     * [onChange]. Its restart lambda is TextContentFunction (kind 4 and others). (Only the arguments are known:
     * the look is a guess; the reactions are the music bubble's [reactionEmojis].)
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun musicReactionPicker(changed: Int, composer: Composer, text: String, onChange: Function1<*, *>, enabled: Boolean) =
        composer.restartable(-1874520933, keyboard.ui.TextContentFunction(text, enabled, onChange, changed, 4) as (Composer, Int) -> Unit) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                reactionEmojis.forEach { emoji ->
                    Text(
                        emoji, fontSize = 22.sp,
                        modifier = Modifier.clip(CircleShape)
                            .background(if (emoji == text) Color.White.copy(alpha = 0.2f) else Color.Transparent)
                            .clickable(enabled = enabled) { (onChange as (String) -> Any?)(emoji) }.padding(6.dp),
                    )
                }
            }
        }
}
