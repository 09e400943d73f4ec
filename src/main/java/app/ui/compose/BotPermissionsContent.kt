/*
 * Builds a composable lambda that lists the bot programs holding permissions, reading the caller's
 * list each time it runs. An empty list shows one explanatory line; otherwise a header is followed
 * by one row per grant, with its title, an identifier line, its allowed actions and a trailing
 * button. The button's click goes through a DeferredAction built from onItemClick and that grant.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera2.DeferredAction

/**
 * Список программ, которым уже выданы разрешения.
 */
fun BotPermissionsContent(
    bots: ArrayList<BotAppGrant>,
    onItemClick: (BotAppGrant) -> Unit,
): @Composable () -> Unit = {
    val modifier = Modifier
        .verticalScroll(rememberScrollState())
        .heightIn(max = 420.dp)
    Column(modifier, Arrangement.Top, Alignment.Start) {
        // With no grants there is no header and there are no rows, only this hint.
        if (bots.isEmpty()) {
            Text(
                "Пока никому. Разрешение спрашивается, когда программа впервые просит компьютер — " +
                        "сохранить файл, положить текст в буфер или открыть ссылку.",
                fontSize = 13.sp,
            )
        } else {
            Text(
                "Этим программам позволено просить компьютер. Забрать можно в любой миг; " +
                        "при следующей просьбе они спросят снова.",
                color = Color(0xFF7F95B0),
                fontSize = 12.sp,
            )
            // Adds a 10dp gap between the header and the first row.
            Spacer(Modifier.height(10.dp))
            for (g in bots) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Weight 1 lets the text column take the width the button leaves over, so long
                    // titles wrap instead of pushing the button off the row.
                    Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                        // A blank title falls back to a generic label.
                        Text(g.title.ifBlank { "Программа бота" }, fontSize = 14.sp)
                        // Prefers the fingerprint; if it is blank, shows at most the first 13
                        // characters of media, or fewer if media is shorter.
                        Text(
                            g.fingerprint.ifBlank { g.media.take(13) },
                            color = Color(0xFF7F95B0),
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                        // Known codes become short labels and unknown codes pass through
                        // unchanged. Sorting happens after mapping, so ["save", "open"] shows as
                        // "Ссылки · Файлы". An empty actions list gives an empty line.
                        val actionsText = g.actions
                            .map {
                                when (it) {
                                    "save" -> "Файлы"
                                    "clipboard" -> "Буфер"
                                    "open" -> "Ссылки"
                                    else -> it
                                }
                            }
                            .sorted()
                            .joinToString(" · ")
                        Text(actionsText, color = Color(0xFF7F95B0), fontSize = 11.sp)
                    }
                    Spacer(Modifier.width(8.dp))
                    // remember is keyed on onItemClick and g, so the same action object is reused
                    // across recompositions until either of them changes.
                    TextButton(
                        onClick = remember(onItemClick, g) { DeferredAction(3, onItemClick, g) },
                        content = ButtonContentHolder.textButtonContent,
                    )
                }
            }
        }
    }
}
