package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shared composable lambdas of the chat screen, for the Java lambda classes that reach them statically. */
object ChatScreenLambdas {

    /** The content of the chat search field's clear button (ClearTextButton): a small close icon. */
    @JvmField
    val clearButtonContent: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Очистить",
            tint = Color.White.copy(alpha = 0.7f),
            modifier = Modifier.size(18.dp),
        )
    }
}
