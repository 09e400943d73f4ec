/*
 * Renders the account-deletion notice. The message is built from the optional ISO deletion date
 * and is followed by a spacer and a full-width done button that calls onDone.
 */
package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun ColumnScope.DeletionDialogBody(
    deletionDate: MutableState<String?>,
    onDone: () -> Unit,
) {
    val text = run {
        // A null date becomes empty, so the regex finds nothing and the fallback wording is used.
        val isoString = deletionDate.value ?: ""
        // ISO date (yyyy-MM-dd...) shown as dd.MM.yyyy
        val local = Regex("^(\\d{4})-(\\d{2})-(\\d{2})")
            .find(isoString)
            ?.let {
                // Only the leading yyyy-MM-dd is matched, and any time part after it is ignored;
                // the groups are reordered as day.month.year.
                val year = it.groupValues[1]
                val month = it.groupValues[2]
                val day = it.groupValues[3]
                "$day.$month.$year"
            }
            .orEmpty()
        buildString {
            append("Все входы в аккаунт уже закрыты, данные на этом телефоне стёрты. Сервер удалит профиль, файлы и остальные данные аккаунта ")
            // A blank local value means no date was parsed.
            if (local.isNotBlank()) append("не позднее $local.")
            else append("не позднее чем через 30 дней.")
        }
    }
    Text(
        text = text,
        color = Color.White.copy(alpha = 0.9f),
        fontSize = 15.sp,
        lineHeight = 21.sp,
    )
    Layouts.ComposeHelpers.spacer(18, Modifier)
    GlassComponents.settingsOutlinedButton(
        text = "Готово",
        modifier = Modifier.fillMaxWidth(),
        accent = AppColors.ThemeAccents.accentLime,
        onClick = onDone,
    )
}
