package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** The screens' main action buttons. */
object ActionButton {
    /** A main action with a leading [icon]: the app's gradient button. */
    @Composable
    fun iconButton(text: String, modifier: Modifier = Modifier, icon: ImageVector? = null, onClick: () -> Unit) =
        GradientButton(text, modifier, icon = icon, onClick = onClick)
}
