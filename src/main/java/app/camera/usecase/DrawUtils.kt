package app.camera.usecase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.ui.compose.emit
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Drawing steps the screens repeat; ComposeUtils holds the layout ones.
 */
object DrawUtils {

    @JvmField
    val ComposeUtils: app.camera.usecase.ComposeUtils = app.camera.usecase.ComposeUtils

    fun concatStrings(prefix: String, value: Any?): String = StringBuilder(prefix).append(value).toString()

    fun cornerRadius(radius: Float, s: DrawScope): CornerRadius = with(s) { CornerRadius(radius.dp.toPx()) }

    fun roundedBackground(m: Modifier, color: Color, radius: Float): Modifier =
        m.background(color, RoundedCornerShape(radius.dp))

    /** The same rounded background, with the radius first (the video message card's pills). */
    fun roundedBackground(radius: Float, m: Modifier, color: Color): Modifier = roundedBackground(m, color, radius)

    /** As ModifierHelper.readStateInGroup: closes the open replace group, opens one keyed i and reads v. */
    fun readStateInGroup(c: androidx.compose.runtime.Composer, i: Int, v: androidx.compose.runtime.MutableState<*>): Any? =
        app.compose.ModifierHelper.readStateInGroup(c, i, v)

    /** As ComposeUtils.composeSpacerHeightState: a vertical gap of height dp, then the state's value. */
    fun composeSpacerHeightState(height: Float, m: Modifier, composer: androidx.compose.runtime.Composer, changed: Int, v: androidx.compose.runtime.MutableState<*>): Any? =
        app.camera.usecase.ComposeUtils.composeSpacerHeightState(height, m, composer, changed, v)

    /** Emits a vertical gap of gap dp, then opens a replace group keyed [key] (the caller ends it). */
    fun spaceAndStartGroup(gap: Float, m: Modifier, composer: androidx.compose.runtime.Composer, changed: Int, key: Int) {
        composer.emit { Spacer(m.height(gap.dp)) }
        composer.startReplaceGroup(key)
    }
}
