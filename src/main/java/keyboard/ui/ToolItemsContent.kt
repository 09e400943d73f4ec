/*
 * Produces FlowRow content with one tile per EditAction entry, in entry order. Each tile is a
 * clipped gradient box with a border that shows the action's title and subtitle. Its click handler
 * is built by ActionDispatcher from the controller, the tile's action and the shared onClick.
 */
package keyboard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.ActionDispatcher
import keyboard.EditAction
import app.ui.modifier.roundedBorder
import app.ui.modifier.roundedClip
import app.theme.AppColors

/**
 * weight(1f) splits each row's free width evenly among the tiles placed in that row.
 */
internal fun ToolItemsContent(
    controller: KeyboardController,
    onClick: () -> Unit,
): @Composable FlowRowScope.() -> Unit = {
    EditAction.entries.forEach { action ->
        Column(
            modifier = Modifier
                .weight(1f)
                .roundedClip(12.dp)
                .background(
                    Brush.verticalGradient(listOf(AppColors.palette4, AppColors.palette5)),
                )
                .roundedBorder(12.dp, 1.dp, AppColors.palette8)
                .combinedClickable(onClick = remember(controller, action, onClick) {
                    // Remembered per controller, action and onClick, so the same handler object is
                    // kept across recompositions until one of those changes; 11 is passed as is.
                    ActionDispatcher(controller, action, onClick, 11)
                })
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = action.title,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Unlike the title, the subtitle sets no overflow, so text that is too long is clipped
            // rather than ellipsized.
            Text(action.subtitle, color = AppColors.palette10, fontSize = 10.sp, maxLines = 1)
        }
    }
}
