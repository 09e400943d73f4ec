/*
 * Renders the body of an animated-visibility block. It draws a rounded surface tinted with the
 * theme's primary colour at 15% alpha and padded 8 dp on its end side only.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme

class AnimatedSurfaceContent(
    private val visibleState: MutableState<*>
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        composer.emit {
        Surface(
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            shape = RoundedCornerShape(20.dp),
            color = AppTheme.Palette.getPrimaryState().copy(alpha = 0.15f)
        ) {
            // The state this class received is passed on unchanged to FilePickerContent, together
            // with a changed flag of 0.
            FilePickerContent(visibleState).invoke(androidx.compose.runtime.currentComposer, 0)
        }
        }
    }
}
