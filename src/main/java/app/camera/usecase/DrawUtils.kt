package app.camera.usecase

import androidx.compose.foundation.background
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

    /** As ModifierHelper.readStateInGroup: closes the open replace group, opens one keyed i and reads v. */
    fun readStateInGroup(c: androidx.compose.runtime.Composer, i: Int, v: androidx.compose.runtime.MutableState<*>): Any? =
        app.compose.ModifierHelper.readStateInGroup(c, i, v)
}
