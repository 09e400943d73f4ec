package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Пустой блок слайдера на всю ширину высотой 12 dp.
 */
@OptIn(ExperimentalMaterial3Api::class)
val SliderSpacerContent: @Composable (SliderState) -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().height(12.dp))
}
