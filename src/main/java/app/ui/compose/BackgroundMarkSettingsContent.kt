/*
 * Builds the composable content of a settings card for the notification-shade mark. Reading
 * hiddenState.value during composition subscribes this content to that state, so the description,
 * its colour, the button label and the trailing hint all switch together when the flag changes.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BackgroundMarkSettingsContent(val context: Context, val hiddenState: MutableState<Boolean>): Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        // When the changed flags report nothing new and the composer allows skipping, the whole
        // group is skipped and nothing is rebuilt.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // Tracing calls run only while a trace is active, and the start here is paired with
            // the end after the content.
            if (isTraceInProgress()) {
                traceEventStart(
                    -125547786,
                    p2,
                    -1,
                    "su.garrotec.ui.screens.BackgroundMarkSettings.<anonymous> (BackgroundMarkSettings.kt:49)"
                )
            }
            p1.emit {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SectionTitle("Пометка в шторке")
                Spacer(modifier = Modifier.height(8.dp))
                // The hidden and shown states use different texts and accent colours, lime when
                // hidden and lilac when shown.
                Text(
                    text = if (hiddenState.value) "Скрыта. Сообщения и звонки при свёрнутой Garrotec по-прежнему доходят." else "Когда Garrotec свёрнута, в шторке видна тихая строка «Garrotec» — так Android разрешает держать связь для сообщений и звонков. Пока приложение открыто, её нет.",
                    fontSize = 12.sp,
                    color = if (hiddenState.value) AppTheme.Palette.accentLime else AppTheme.Palette.accentLilac,
                    lineHeight = 16.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The label offers the opposite of the current state.
                GlassComponents.settingsOutlinedButton(
                    text = if (hiddenState.value) "Показывать пометку" else "Скрыть пометку",
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Filled.NotificationsOff,
                    onClick = remember(context) { ActionRunner(context, 0) }
                )
                // The hint about Android settings appears only while the mark is still shown.
                if (!hiddenState.value) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "Откроются настройки Android для «Garrotec Фон» — выключите переключатель.",
                        fontSize = 11.sp,
                        color = AppTheme.Palette.accentLilac,
                        lineHeight = 15.sp
                    )
                }
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd(
                )
            }
        }
    }
}
