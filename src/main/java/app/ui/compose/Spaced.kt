package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A vertical gap of [dp] dp between the items of a column. */
@Composable
fun ColumnScope.spaced(dp: Float) {
    Spacer(Modifier.height(dp.dp))
}
