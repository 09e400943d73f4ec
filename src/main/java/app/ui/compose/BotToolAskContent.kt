/*
 * Renders the text of a bot's request to act on the computer. The ask's action picks one sentence,
 * with the detail inserted for links and file names. A smaller note on the permission's scope
 * follows underneath.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.Layouts.ComposeHelpers as TextSizes

// Описание запрошенного ботом действия на компьютере и пояснение к разрешению.
@Composable
fun BotToolAskContent(ask: GarrotecViewModel.BotToolAsk) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val action = ask.action
        val detail = ask.detail
        // Any action other than the three listed falls back to a generic phrase. The first letter
        // is then capitalised, so "open" with detail x reads "Открыть на компьютере ссылку x".
        val noun = when (action) {
            "open" -> "открыть на компьютере ссылку ${detail}"
            "save" -> "сохранить на компьютер файл «${detail}»"
            "clipboard" -> "положить в буфер обмена компьютера текст"
            else -> "сделать что-то непонятное"
        }.replaceFirstChar { it.uppercase() }
        Text(
            "${noun}.",
            )
        // The subtitle size is requested with level 8 and an empty Modifier.
        Text(
            "Разрешение действует только для этой версии программы и этого действия. " +
                "Запускать программы на компьютере она не может — только это.",
            fontSize = TextSizes.subtitleSize(8, Modifier),
            )
    }
}
