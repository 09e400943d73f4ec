/*
 * Shows the bot token rotation panel, switching on whether tokenVisible holds text. While it is
 * blank, the panel shows a warning and, if rotating is true, a spinner. Once a token is present,
 * it shows a notice, the token in a selectable area and a full-width copy pill. The caller owns
 * all four states: this function only reads them itself, and it passes tokenVisible and copied on
 * to TokenTextLambda and ActionDispatcher.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import pelvivel.ActionDispatcher

@Composable
internal fun BotTokenRotateContent(
    clipboard: ClipboardManager,
    tokenVisible: MutableState<String>,
    rotating: MutableState<Boolean>,
    copied: MutableState<Boolean>,
    error: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // isBlank treats an empty or whitespace-only value as no token, so a value of three spaces
        // still shows the warning branch.
        if (tokenVisible.value.isBlank()) {
            Text(
                text = "\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u0442\u043e\u043a\u0435\u043d \u043f\u0435\u0440\u0435\u0441\u0442\u0430\u043d\u0435\u0442 \u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0441\u0440\u0430\u0437\u0443 \u2014 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435 \u0431\u043e\u0442\u0430 \u043d\u0443\u0436\u043d\u043e \u0431\u0443\u0434\u0435\u0442 \u0443\u043a\u0430\u0437\u0430\u0442\u044c \u043d\u043e\u0432\u044b\u0439. \u041f\u0440\u0438\u0433\u043e\u0434\u0438\u0442\u0441\u044f, \u0435\u0441\u043b\u0438 \u0442\u043e\u043a\u0435\u043d \u043f\u043e\u0442\u0435\u0440\u044f\u043d \u0438\u043b\u0438 \u043c\u043e\u0433 \u043f\u043e\u043f\u0430\u0441\u0442\u044c \u043a \u0447\u0443\u0436\u0438\u043c.",
                color = Palette.accentRose,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            // The spinner sits inside the blank branch, so once a token arrives it disappears even
            // if rotating is still true.
            if (rotating.value) {
                CircularProgressIndicator(
                    color = Palette.primaryState,
                    strokeWidth = 2.dp,
                )
            }
        } else {
            Text(
                text = "\u041e\u043d \u043f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u043e\u0434\u0438\u043d \u0440\u0430\u0437: \u0441\u043a\u043e\u043f\u0438\u0440\u0443\u0439\u0442\u0435 \u0435\u0433\u043e \u0441\u0435\u0439\u0447\u0430\u0441 \u0438 \u0432\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0432 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0443 \u0431\u043e\u0442\u0430.",
                color = Palette.accentGold,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
            SelectionContainer {
                // TokenTextLambda(tokenVisible) returns a composable lambda that is invoked at
                // once. This places the token inside the SelectionContainer, so the text can also
                // be selected by hand.
                TokenTextLambda(tokenVisible)()
            }
            // The pill label depends only on copied, and reading it here recomposes the label
            // whenever that flag changes.
            val label = if (copied.value) {
                "\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u043e"
            } else {
                "\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c"
            }
            // Keyed on clipboard only, the ActionDispatcher instance survives recompositions and
            // is rebuilt only for a different ClipboardManager. Because tokenVisible and copied
            // are state holders, the kept instance still holds the same live objects.
            val onCopy = remember(clipboard) {
                ActionDispatcher(clipboard, tokenVisible, copied, 19)
            }
            BotGlassPill(
                text = label,
                onClick = onCopy,
                modifier = Modifier.fillMaxWidth(),
                icon = Icons.Default.ContentCopy,
                selected = true,
            )
        }
        // This check sits outside the if/else, so a non-blank error appears under both the warning
        // view and the token view.
        if (error.value.isNotBlank()) {
            Text(
                text = error.value,
                color = Palette.accentPeach,
                fontSize = 13.sp,
            )
        }
    }
}
