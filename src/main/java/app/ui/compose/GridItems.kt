package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Cells of the documents folder grid (ui.chat.LazyItemContent, the itemsIndexed kind). */
object GridItems {
    /**
     * The folder [name] as a grid cell, with how many documents it holds ([count], left out when
     * unknown); a tap hands it to [onClick] (which switches the documents to that folder). [index]
     * is the cell's place in the grid, as the grid passes it.
     */
    @JvmStatic
    fun Item(name: String, count: Int?, index: Int, onClick: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int) {
        composer.emit { FolderCell(name, count, onClick, modifier ?: Modifier) }
    }

    @Composable
    private fun FolderCell(name: String, count: Int?, onClick: () -> Unit, modifier: Modifier) {
        Column(
            modifier.fillMaxWidth().padding(4.dp).clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .clickable(onClick = onClick)
                .padding(10.dp),
        ) {
            Icon(Icons.Default.Folder, contentDescription = null, tint = AppTheme.Palette.accent, modifier = Modifier.size(36.dp))
            Spacer(Modifier.height(6.dp))
            Text(name.ifBlank { "/" }, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (count != null) Text("Файлов: $count", color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp)
        }
    }
}
