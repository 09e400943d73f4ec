package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Shared composable lambdas of the chat screen. */
object ChatScreenLambdas {
    /** The icon of a text field's clear button (ClearTextButton). */
    @JvmField
    val clearButtonContent: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "Очистить") }
}
