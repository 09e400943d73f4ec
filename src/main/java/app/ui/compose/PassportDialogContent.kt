/*
 * Lays out a scrollable summary for an item. It shows the item's title and optional subtitle, two
 * lists of what it can and cannot do, its fingerprint and size, an optional notice about a changed
 * version, and a confirm button. All data comes in through constructor fields, and the only state
 * kept here is the scroll position. Each list opens with a passportLine heading, passing true for
 * the first group and false for the second, followed by passportItem rows.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PassportDialogContent(
    val title: String,
    val subtitle: String,
    val fingerprint: String,
    val sizeBytes: Long,
    val showVersionNotice: Boolean,
    val onConfirm: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        // heightIn comes before the scroll modifier, so the content scrolls inside a box capped at
        // 420 dp instead of growing past it.
        Column(
            modifier = Modifier
                .heightIn(max = 420.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A blank or whitespace-only title falls back to a placeholder name, so the bold
            // heading is never empty.
            val name = title.ifBlank { "Без названия" }
            Text(
                text = name,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
            // A blank subtitle is left out entirely rather than drawn as an empty line.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = Color(0xFF7F95B0),
                    fontSize = 13.sp,
                )
            }
            Spacer(Modifier.height(12.dp))
            passportLine("Может", true)
            passportItem("показывать что угодно в своём окне")
            passportItem("считать и хранить свои записи в телефоне")
            passportItem("импортировать только выбранные вами файлы данных игры PAK — после подтверждения")
            passportItem("отправлять боту то, что вы сами отправите")
            passportItem("просить компьютер сохранить файл или положить текст в буфер — с вашего разрешения")
            Spacer(Modifier.height(10.dp))
            // The heading for the forbidden group is marked by false, in contrast to the true on
            // the first heading.
            passportLine("Не может", false)
            passportItem("выходить в сеть: любой запрос наружу отклоняется")
            passportItem("узнать ваш адрес, город или устройство")
            passportItem("читать переписку, контакты, невыбранные файлы, камеру и место")
            passportItem("запускать программы на компьютере")
            passportItem("работать, когда окно закрыто")
            Spacer(Modifier.height(12.dp))
            // Shown in monospace so the characters of the fingerprint line up and are easier to
            // compare.
            Text(
                text = "Отпечаток: " + fingerprint,
                color = Color(0xFF7F95B0),
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace,
            )
            // Integer division floors to whole KB, and coerceAtLeast keeps the figure at 1 or
            // more. For example, 3500 bytes shows as 3 KB, while 500, 0 or a negative size all
            // show as 1 KB.
            Text(
                text = "Размер: " + (sizeBytes / 1024).coerceAtLeast(1L) + " КБ",
                color = Color(0xFF7F95B0),
                fontSize = 12.sp,
            )
            // The notice and its spacer appear only together, so no stray gap is left when the
            // flag is false.
            if (showVersionNotice) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Бот прислал другую версию: прежние разрешения на неё не переносятся, о компьютере она спросит заново.",
                    color = Color(0xFFFFB35C),
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(10.dp))
            // Pressing the button only calls onConfirm. Closing the dialog or anything else is
            // left to that callback.
            TextButton(
                onClick = onConfirm,
                content = { Text("Понятно") },
            )
        }
    }
}
