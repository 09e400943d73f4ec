/*
 * Draws a 76 dp rounded tile as a lazy list item that calls onClick when tapped unless disabled is
 * true, and fills it with AddPhotoColumnContent.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

@Composable
fun LazyItemScope.AvatarItemContent(
    disabled: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .size(76.dp)
            .clickable(enabled = !disabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = ThemeAccents.primaryColor().copy(alpha = 0.08f),
        border = BorderStroke(
            1.dp,
            ThemeAccents.primaryColor().copy(alpha = 0.35f),
        ),
        content = AddPhotoColumnContent,
    )
}
