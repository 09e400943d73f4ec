package ui.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.call

/** Chat screen headers, for the restart lambdas that pass the flags and composer first. */
object ChatHeaders {
    /**
     * A title bar (TextActionLambda kind 0): a back button that runs [onBack] and the [title].
     * Guess: its look.
     */
    @JvmStatic
    fun TitleBar(changed: Int, composer: Composer, title: String, onBack: () -> Unit) = composer.call {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = Color.White) }
            Text(title, color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    }
}
