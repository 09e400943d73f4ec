/*
 * Draws a padded settings section for game notifications. It has a header row with a
 * game-controller icon and a section title, then one toggle row bound to notifyGameTurnState, then
 * a small rose-colored note. The toggle shows the state's current Boolean and passes changes to a
 * SettingsToggleHandler built from the context, that same state and the code 3.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

class GameNotificationSettingsContent(
    private val context: android.content.Context,
    private val notifyGameTurnState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it and the title text carries the meaning.
                Icon(
                    imageVector = Icons.Default.SportsEsports,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThemeAccents.getPrimaryState()
                )
                // Adds an 8dp gap between the icon and the title.
                Spacer(modifier = Modifier.width(8.dp))
                SectionTitle(
                    "\u0418\u0433\u0440\u043e\u0432\u044b\u0435 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f"
                )
            }
            // Adds 8dp of vertical space between the header row and the toggle.
            Spacer(modifier = Modifier.height(8.dp))
            // Reading the value during composition subscribes to the state, so a change redraws
            // the toggle with the new checked value.
            val booleanValue: Boolean = notifyGameTurnState.value
            // Keyed only on context, so the handler is rebuilt when the context changes; otherwise
            // the first instance, with its captured state and code, is reused.
            val onCheckedChange = remember(context) {
                SettingsToggleHandler(context, notifyGameTurnState as androidx.compose.runtime.MutableState<Any>, 3)
            }
            // The arguments are, in order, the title, the description, the checked value and the
            // change callback.
            SettingsToggleRow(
                "\u0421\u043e\u043e\u0431\u0449\u0430\u0442\u044c \u043e \u0445\u043e\u0434\u0435",
                "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f \u0432 \u0438\u0433\u0440\u0443 \u0438 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f, \u043a\u043e\u0433\u0434\u0430 \u043d\u0430\u0441\u0442\u0443\u043f\u0438\u043b \u0432\u0430\u0448 \u0445\u043e\u0434",
                booleanValue,
                onCheckedChange
            )
            // The note uses 11sp text with a 15sp line height, which keeps wrapped lines compact
            // beneath the toggle.
            Text(
                text = "\u0412 \u043e\u0442\u043a\u0440\u044b\u0442\u043e\u0439 \u0438\u0433\u0440\u043e\u0432\u043e\u0439 \u0437\u043e\u043d\u0435 \u043f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0430 \u00ab\u0412\u0430\u0448 \u0445\u043e\u0434\u00bb \u043e\u0441\u0442\u0430\u0451\u0442\u0441\u044f \u0432\u043a\u043b\u044e\u0447\u0451\u043d\u043d\u043e\u0439.",
                color = ThemeAccents.accentRose,
                fontSize = 11.sp,
                lineHeight = 15.sp
            )
        }
    }
}
