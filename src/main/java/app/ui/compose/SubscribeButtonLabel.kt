/*
 * Row content for a button: a 17 dp receipt icon, a 7 dp gap, then a Russian label meaning "issue
 * an invoice to a subscriber".
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Declared as a RowScope lambda value, so it can be passed directly as a Button content slot.
 */
val SubscribeButtonLabel: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ReceiptLong, contentDescription = null, modifier = Modifier.size(17.dp))
    Spacer(Modifier.width(7.dp))
    Text("Выставить счёт подписчику")
}
