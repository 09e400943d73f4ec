package app.permission.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Button content that shows [label] in bold. */
fun boldButtonLabel(label: String): @Composable RowScope.() -> Unit = {
  Text(label, fontWeight = FontWeight.Bold)
}
