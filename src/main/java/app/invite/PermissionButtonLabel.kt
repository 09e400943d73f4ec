/*
 * Builds row content for a button that shows a semibold label, using the retry wording when retry
 * is true and the camera-permission wording otherwise.
 */
package app.invite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

fun permissionButtonLabel(retry: Boolean): @Composable RowScope.() -> Unit = {
    Text(
        text = if (retry) "Повторить запрос" else "Разрешить камеру",
        fontWeight = FontWeight.SemiBold,
    )
}
