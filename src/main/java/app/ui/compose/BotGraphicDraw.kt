package app.ui.compose

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import app.cat.PetSceneRenderer

/**
 * Draws a bot graphic's shapes at animation [progress] (0..1): the step-by-step drawing of
 * [PetSceneRenderer]'s kind 5.
 */
internal fun DrawScope.drawPetGraphic(spec: BotGraphicSpec, progress: Float, textMeasurer: TextMeasurer) {
    PetSceneRenderer(spec, progress, textMeasurer, 5).invoke(this)
}
