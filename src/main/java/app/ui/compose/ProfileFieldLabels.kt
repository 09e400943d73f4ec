package app.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import app.theme.AppColors

/**
 * Labels of the profile edit form (ProfileFieldsContent): first and last name, username (shown
 * after an "@"), about text and birth date, with the birth date's hint.
 */
object ProfileFieldLabels {
    val nameLabel: @Composable () -> Unit = { Text("Имя") }
    val passLabel: @Composable () -> Unit = { Text("Фамилия") }
    val tokenLabel: @Composable () -> Unit = { Text("Имя пользователя") }
    val tokenPrefix: @Composable () -> Unit = { Text("@") }
    val portLabel: @Composable () -> Unit = { Text("О себе") }
    val userLabel: @Composable () -> Unit = { Text("Дата рождения") }
    val userPlaceholder: @Composable () -> Unit = { Text("ГГГГ-ММ-ДД") }

    /** Under the birth date: the expected form, or, with [error], that the date was not taken. */
    @Composable
    fun UserHint(error: Boolean) {
        Text(if (error) "Неверная дата. Формат: ГГГГ-ММ-ДД" else "Необязательно")
    }
}

/** The colours of the profile form's fields: those of the glass panels, by the system theme. */
@Composable
fun profileFieldColors(): TextFieldColors = AppColors.GlassTextFieldColors(isSystemInDarkTheme())
