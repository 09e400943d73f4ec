@file:JvmName("LinkSessionContentKt")
package app.call.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.compose.emit

/**
 * The body of LinkSessionOverlay (LinkScreens.kt:106): the link session's [status] line and a
 * button that ends it through [onCancel]. Guess: the layout and the button's text ("Отмена").
 */
fun linkSessionContent(changed: Int, composer: Composer, status: String, onCancel: () -> Unit) {
    composer.emit {
        Column(Modifier.padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally) {
            Text(status, color = Color.White)
            TextButton(onClick = onCancel) { Text("Отмена") }
        }
    }
}
