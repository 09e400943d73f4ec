package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.Folder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sections of the documents screens. */
object ColorTokens {

    /**
     * A section of the documents screens: its [title] in small accent capitals (none when blank)
     * over [content] in a rounded glass card.
     */
    @JvmStatic
    @Composable
    fun docsSection(title: String = "", content: @Composable () -> Unit) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (title.isNotBlank()) {
                Text(
                    title.uppercase(),
                    color = AppTheme.Palette.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.8.sp,
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
            }
            val shape = RoundedCornerShape(16.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
                    .padding(12.dp),
            ) { content() }
        }
    }

    /**
     * A folder tile of the documents screens (its restart lambda is ComposableDispatchLambda kind
     * 3): the folder icon, [name] and, when known, its [count] of documents, in a rounded glass
     * card that opens the folder ([onClick]). [accent] picks the icon's tint from the theme's
     * accents (a guess).
     */
    @JvmStatic
    fun docFolderTile(name: String, count: Int?, accent: Int, onClick: () -> Unit, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.restartable(-1417346411, pelvivel.ComposableDispatchLambda(name, count, accent, onClick, modifier, changed) as (androidx.compose.runtime.Composer, Int) -> Unit) {
            val shape = RoundedCornerShape(16.dp)
            val tints = listOf(AppTheme.Palette.accent, Color(0xFF7DD3FC), Color(0xFFA78BFA), Color(0xFFFBBF24))
            androidx.compose.foundation.layout.Row(
                modifier = modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), shape)
                    .clickable(onClick = onClick)
                    .padding(12.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Folder, null, tint = tints[Math.floorMod(accent, tints.size)])
                Text(name, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f), maxLines = 1)
                if (count != null) Text(count.toString(), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            }
        }
}
