package keyboard

import app.util.resample
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object PathShapes {

    /**
     * True if the path both spans an area and turns steadily around it (slide like a "O").
     * We check the signed turning angle: a circle accumulates a large total turn
     * (~2π for a full lap, less for a partial lap). A straight line / zigzag turns
     * its direction one way and back and barely accumulates.
     */
    fun isLoop(minDim: Float, path: List<Point>): Boolean {
        val xs = path.map { it.x }
        val ys = path.map { it.y }
        val w = xs.max() - xs.min()
        val h = ys.max() - ys.min()
        val big = max(w, h)
        // Reject paths smaller than 16% of minDim, e.g. under 16 px when minDim is 100.
        if (big < minDim * 0.16f) return false
        // shape must be balanced like a circle — not a long thin line or a corner-cut scribble
        if (min(w, h) < big * 0.45f) return false
        // endpoints should be close together (relative to its size)
        val gap = hypot(path.first().x - path.last().x, path.first().y - path.last().y)
        if (gap > big * 0.3f) return false

        // Centre of the bounding box, used to measure how evenly the points sit around it.
        val w2 = (xs.min() + xs.max()) / 2f
        val h2 = (ys.min() + ys.max()) / 2f
        val sampled = resample(count = 40, path)
        // distance from the centre, normalised by the bounding box on each axis
        val radii = sampled.map { hypot((it.x - w2) / w, (it.y - h2) / h) }
        val meanR = radii.average()
        if( meanR <= 0) return false
        val variance = radii.map { (it-meanR)*(it-meanR) }.average()
        val std = sqrt(variance)
        val cv = std / meanR
        // Coefficient of variation above 0.28 means the radius swings too much to be a ring.
        if(cv > 0.28) return false

        // signed turning around the loop
        val lo = resample(count = 40, path)
        var totalTurn = 0.0
        var bigTurns = 0
        var prevAng: Double? = null
        for (i in 1 until lo.size) {
            val dx = (lo[i].x - lo[i - 1].x).toDouble()
            val dy = (lo[i].y - lo[i - 1].y).toDouble()
            if (dx == 0.0 && dy == 0.0) continue
            val ang = atan2(dy, dx)
            if (prevAng != null) {
                var d = ang - prevAng
                // Wrap each heading change into -π..π so crossing the atan2 seam does not add a
                // false full turn.
                while (d >  PI) d -= 2 * PI
                while (d < -PI) d += 2 * PI
                totalTurn += d
                // A step turning more than about 70° counts as a sharp corner.
                if (abs(d) > PI * 0.39) bigTurns++
            }
            prevAng = ang
        }
        // must wind most of a lap one way, without lots of sharp corners (smooth ring)
        if (abs(totalTurn) <= PI * 1.75) return false
        if (bigTurns > 1) return false
        return true
    }

    /**
     * Return true when the path starts near the top left, goes down to the bottom
     * and then runs to the right along it, like an "L".
     */
    fun isHook(path: List<Point>, w: Float, h: Float, minBottom: Float): Boolean {
        val minX = path.minOf { it.x }
        val maxX = path.maxOf { it.x }
        val minY = path.minOf { it.y }
        val maxY = path.maxOf { it.y }

        val widthStroke = maxX - minX
        val heightStroke = maxY - minY
        if (heightStroke < h * 0.5f || widthStroke < w * 0.3f) return false
        if (maxY < minBottom) return false

        val sS = path.first()
        val sE = path.last()

        val sStart = sS.y - minY
        val sEnd = maxY - sE.y
        val sRx = maxX - sE.x
        // The start must sit near the top left and the end near the bottom right of the stroke's
        // box.
        if (sStart > heightStroke * 0.3f || sS.x- minX > widthStroke * 0.35f || sEnd  > heightStroke * 0.35f || sRx > widthStroke * 0.25f) return false

        // The corner is the point that scores highest on y minus 0.8 times its offset from the
        // left edge, favouring low points near the left.
        val maxDy = path.indices.maxByOrNull { i->
            val p = path[i]
            p.y - (p.x - minX) * 0.8f
        } ?: return false

        val apex = path[maxDy]
        val ax = apex.x - minX
        val ay = maxY - apex.y
        if (ax > widthStroke * 0.35f || ay > heightStroke * 0.3f ) return false

        // Both halves include the corner point, so each has at least one point.
        val fhalf = path.subList(0, maxDy+1)
        val shalf = path.subList(maxDy, path.size)

        if (fhalf.size < 2 || shalf.size < 2 ) return false

        val iaDx = abs(fhalf.last().x - fhalf.first().x)
        val iaDy = fhalf.last().y - fhalf.first().y

        val iadx = shalf.last().x - shalf.first().x
        val iady = abs(shalf.last().y - shalf.first().y)

        // The first half must fall mostly downward and the second run mostly rightward, each by a
        // 1.5 ratio.
        return iaDy > iaDx * 1.5f && iadx > iady * 1.5f
    }
}
