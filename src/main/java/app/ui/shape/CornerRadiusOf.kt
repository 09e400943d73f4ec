package app.ui.shape

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/** A round corner of [radius], in the pixels of [scope]. */
fun cornerRadiusOf(radius: Dp, scope: DrawScope): CornerRadius =
    with(scope) { CornerRadius(radius.toPx()) }
