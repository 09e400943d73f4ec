/*
 * Lays out the settings group in a column: notification settings in a glass panel, then
 * background-mark settings, then call permissions in another glass panel. There is spacing between
 * the groups and after the last one.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.GlassComponents.settingsPanel as glassSettingsPanel

@Composable
fun ColumnScope.SettingsGroupContent(
    context: Context,
    showNotificationSettings: MutableState<Boolean>,
    pendingGrants: MutableState<Boolean>,
) {
    glassSettingsPanel {
        // The trailing () invokes the object built from context and state, emitting its content
        // inside the panel.
        GameNotificationSettingsContent(context, showNotificationSettings)()
    }
    spaced(16f)
    BackgroundMarkSettings()
    Spacer(modifier = Modifier.height(16.dp))
    glassSettingsPanel {
        // Same pattern: the section is built from context and pendingGrants and then invoked.
        CallPermissionsSection(context, pendingGrants)()
    }
    // Leaves 16 dp below the last panel.
    Spacer(modifier = Modifier.height(16.dp))
}
