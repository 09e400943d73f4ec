/*
 * Draws a padded profile card section with a bold 13sp title in the given color, followed by
 * caller-supplied column content.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements a composable function type, so an instance can go wherever no-argument composable
 * content is expected.
 */
class ProfileSectionCardContent(
    private val title: String,
    private val textColor: Color,
    private val content: @Composable ColumnScope.() -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(
                text = title,
                color = textColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // Runs in the same Column as the title, so the caller's children stack beneath it.
            content()
        }
    }
}
