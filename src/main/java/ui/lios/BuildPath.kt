@file:JvmName("BuildPath")

package ui.lios

import androidx.compose.ui.graphics.Path

/** A board stroke's path: a line through [points] in order (x to y, in pixels). */
fun buildPath(points: List<Pair<Float, Float>>): Path {
    val path = Path()
    points.forEachIndexed { i, (x, y) -> if (i == 0) path.moveTo(x, y) else path.lineTo(x, y) }
    return path
}
