/*
 * Draws a faint rounded bar, 40 by 4 dp with space above and below, from an object that can be
 * called directly as a composable lambda.
 */
package app.camera2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.compose.emit
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Implements the (Composer, Int) function type itself, so one shared instance can stand where such
 * a lambda is expected.
 */
object DragHandleLambda : (Composer, Int) -> Unit {

    /**
     * Clip comes before background so the fill takes the circle shape; padding comes first, so it
     * sits outside the 40 by 4 dp size.
     */
    val content: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(top = 10.dp, bottom = 8.dp).size(40.dp, 4.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.22f)))
    }

    /** The shared lambda (OverlayLambdaHolder) draws the pill with the composer it is given. */
    override fun invoke(composer: Composer, changed: Int) = composer.emit(content)
}
