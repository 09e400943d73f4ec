/*
 * Wraps a caption field so that a dimmed hint shows while the caption is empty.
 */
package app.camera2

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class SignaturePlaceholder(private val caption: MutableState<String>) {

    // Shows a hint over the caption field while it is empty.
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        Box {
            // The raw value is checked, so a caption of only spaces already hides the hint.
            if (caption.value.isEmpty()) {
                Text(
                    "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u043f\u043e\u0434\u043f\u0438\u0441\u044c\u2026",
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 15.sp,
                )
            }
            // Drawn after the hint, so the field sits on top of it inside the Box.
            inner()
        }
    }
}
