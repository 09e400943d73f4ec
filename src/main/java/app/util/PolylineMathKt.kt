/*
 * Measures polylines and resamples them into a fixed number of points spaced evenly by arc length,
 * using pathLength for the spacing and distance for each step.
 */
package app.util

import keyboard.Point
import kotlin.math.hypot

/** Расстояние между двумя точками. */
fun distance(a: Point, b: Point): Float = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()

/** Длина ломаной. */
fun pathLength(points: List<Point>): Float {
    var sum = 0f
    for (i in 1 until points.size) sum += distance(points[i - 1], points[i])
    return sum
}

/** Передискретизация: равномерно отсчитывает [count] точек вдоль ломаной. */
fun resample(count: Int, points: List<Point>): ArrayList<Point> {
    if (points.size == 1) return ArrayList<Point>(count).also { repeat(count) { _ -> it.add(points[0]) } }
    val total = pathLength(points)
    if (total == 0f) return ArrayList<Point>(count).also { repeat(count) { _ -> it.add(points[0]) } }
    // The spacing between output points. For example, count 5 over a length of 8 gives 2.
    val interval = total / (count - 1)
    var accumulated = 0f
    val res = ArrayList<Point>(count)
    res.add(points[0])
    var last = points[0]
    var i = 1
    while (i < points.size && res.size < count) {
        val seg = distance(last, points[i])
        // When the next vertex lies beyond the remaining spacing, a point is interpolated on the
        // segment and becomes the new start without advancing i. The seg > 0 check avoids dividing
        // by zero.
        if (accumulated + seg >= interval && seg > 0f) {
            val t = (interval - accumulated) / seg
            val nx = last.x + t * (points[i].x - last.x)
            val ny = last.y + t * (points[i].y - last.y)
            val np = Point(nx, ny)
            res.add(np); last = np; accumulated = 0f
        } else { accumulated += seg; last = points[i]; i++ }
    }
    // Float rounding can leave the loop one point short, so the tail is padded with the final
    // vertex.
    while (res.size < count) res.add(points.last())
    return res
}
