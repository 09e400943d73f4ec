/*
 * Extension functions append fixed runs of straight-line commands to a Compose PathBuilder, and
 * the create functions start a new builder with moveTo followed by a few segments. Relative
 * commands offset from the current pen position while absolute ones set a coordinate, so each
 * helper's output depends on where the previous call left the pen. Helpers named close end the
 * current subpath before moving on, and the build helpers close and then return the builder's node
 * list. Two non-path helpers read a JSON string and send a report.
 */
package app.vector

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import app.log.AssertUtil
import org.json.JSONObject

/** Shared helpers for building [PathBuilder] shapes, plus small string utilities. */


internal fun PathBuilder.appendStaircaseRel(xMid: Float, yLo: Float, x2: Float, dy2: Float) {
    // xMid and x2 are horizontal offsets, yLo an absolute y and dy2 a vertical offset; from (10,0)
    // with (5,8,3,2) the pen visits (15,0), (15,8), (18,8) and ends at (18,10).
    horizontalLineToRelative(xMid)
    verticalLineTo(yLo)
    horizontalLineToRelative(x2)
    verticalLineToRelative(dy2)
}

/**
 * x0, yLo and yBot set absolute coordinates, xRight shifts x by an offset, and close joins back to
 * the subpath's start.
 */
internal fun PathBuilder.appendStaircaseClosed(x0: Float, yLo: Float, xRight: Float, yBot: Float) {
    horizontalLineTo(x0)
    verticalLineTo(yLo)
    horizontalLineToRelative(xRight)
    verticalLineTo(yBot)
    close()
}

/**
 * Same steps as appendStaircaseRel, except that both horizontal steps are absolute; only vDy is an
 * offset.
 */
internal fun PathBuilder.appendStaircaseMixed(xMid: Float, yLo: Float, x2: Float, vDy: Float) {
    horizontalLineTo(xMid)
    verticalLineTo(yLo)
    horizontalLineTo(x2)
    verticalLineToRelative(vDy)
}

internal fun createVerticalStart(x0: Float, y0: Float, vDy: Float, lDx: Float, lDy: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        verticalLineToRelative(vDy)
        lineToRelative(lDx, lDy)
    }
}

/**
 * Returns what org.json's optString gives for fmtKey, which does not throw when the key is absent.
 */
@Suppress("UNUSED_PARAMETER")
internal fun optStringChecked(key: String, fmt: String, json: JSONObject, fmtKey: String, fmtFmt: String): String {
    return json.optString(fmtKey)
}

/**
 * The returned nodes hold every command added to this builder so far, including those from earlier
 * helpers, not just the three added here.
 */
internal fun PathBuilder.buildTriangleNodes(hDx: Float, lineX: Float, lineY: Float): List<PathNode> {
    horizontalLineToRelative(hDx)
    lineTo(lineX, lineY)
    close()
    return nodes
}

/**
 * Repeats the commands of appendStaircaseClosed and returns the node list; vDy is applied as an
 * absolute y.
 */
internal fun PathBuilder.buildQuadNodes(x0: Float, yLo: Float, xRight: Float, vDy: Float): List<PathNode> {
    horizontalLineTo(x0)
    verticalLineTo(yLo)
    horizontalLineToRelative(xRight)
    verticalLineTo(vDy)
    close()
    return nodes
}

/**
 * Ends the current subpath, then starts a new one at (mx, my) and draws to absolute x hxPx.
 */
internal fun PathBuilder.closeAndMoveHorizontal(mx: Float, my: Float, hxPx: Float) {
    close()
    moveTo(mx, my)
    horizontalLineTo(hxPx)
}

internal fun PathBuilder.appendRelLineThenHorizontal(lDx: Float, lDy: Float, x2: Float, vyEnd: Float) {
    lineToRelative(lDx, lDy)
    horizontalLineTo(x2)
    verticalLineTo(vyEnd)
}

/**
 * url and line are joined with no separator before being passed to AssertUtil.report.
 */
internal fun logMessage(url: String, line: String) {
    AssertUtil.report(
        StringBuilder(url)
            .append(line)
            .toString(),
    )
}

internal fun createLineStart(x0: Float, y0: Float, lX: Float, lY: Float, vyEnd: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        lineTo(lX, lY)
        verticalLineTo(vyEnd)
    }
}

/**
 * y0 acts as a vertical offset here: from (0,0) with (4,3,2,9) the pen goes to (4,0), (4,3), (6,3)
 * and (6,9) before closing.
 */
internal fun PathBuilder.buildClosedNodesRelH(
    x0: Float,
    y0: Float,
    x2: Float,
    vDy: Float,
): List<PathNode> {
    horizontalLineTo(x0)
    verticalLineToRelative(y0)
    horizontalLineToRelative(x2)
    verticalLineTo(vDy)
    close()
    return nodes
}

internal fun PathBuilder.closeAndMoveVertical(mx: Float, my: Float, vDy: Float) {
    close()
    moveTo(mx, my)
    verticalLineTo(vDy)
}

/**
 * Finishes the current subpath at absolute x sx, then starts a new one at (startX, startY) and
 * draws to absolute x midStart.
 */
internal fun PathBuilder.closeAndRestartHorizontal(
    sx: Float,
    startX: Float,
    startY: Float,
    midStart: Float,
) {
    horizontalLineTo(sx)
    close()
    moveTo(startX, startY)
    horizontalLineTo(midStart)
}

/**
 * vDy sets an absolute y and vyEnd an absolute x before the subpath closes.
 */
internal fun PathBuilder.closeRelLineVertical(lDx: Float, lDy: Float, vDy: Float, vyEnd: Float) {
    lineToRelative(lDx, lDy)
    verticalLineTo(vDy)
    horizontalLineTo(vyEnd)
    close()
}

internal fun PathBuilder.appendVerticalSeq(v0: Float, hDx: Float, v1: Float, vDy: Float) {
    verticalLineTo(v0)
    horizontalLineToRelative(hDx)
    verticalLineTo(v1)
    horizontalLineTo(vDy)
}

internal fun createVerticalRelStart(x0: Float, y0: Float, vInY: Float, hDx: Float, vyEnd: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        verticalLineToRelative(vInY)
        horizontalLineToRelative(hDx)
        verticalLineTo(vyEnd)
    }
}

internal fun PathBuilder.appendLineClose(x0: Float, lX: Float, lY: Float) {
    horizontalLineTo(x0)
    lineTo(lX, lY)
    close()
}

internal fun PathBuilder.closeMoveRelHorizontal(xHoriz: Float, x0: Float, y0: Float, hDx: Float) {
    horizontalLineTo(xHoriz)
    close()
    moveTo(x0, y0)
    horizontalLineToRelative(hDx)
}

/**
 * vInY is applied as a horizontal offset, not a vertical one.
 */
internal fun createLineRelStart(x0: Float, y0: Float, lX: Float, lY: Float, vInY: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        lineTo(lX, lY)
        horizontalLineToRelative(vInY)
    }
}

internal fun PathBuilder.appendVerticalRelSeq(vInY: Float, x0: Float, y0: Float) {
    verticalLineToRelative(vInY)
    horizontalLineTo(x0)
    verticalLineTo(y0)
}

internal fun PathBuilder.closeMoveVerticalHorizontal(mx: Float, my: Float, vDy: Float, vyEnd: Float) {
    close()
    moveTo(mx, my)
    verticalLineTo(vDy)
    horizontalLineTo(vyEnd)
}

internal fun createRelLineStart(x0: Float, y0: Float, lDx: Float, lDy: Float, vySpan: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        lineToRelative(lDx, lDy)
        horizontalLineTo(vySpan)
    }
}

internal fun PathBuilder.appendVerticalRelPair(v1: Float, x0: Float, vDy: Float) {
    verticalLineToRelative(v1)
    horizontalLineTo(x0)
    verticalLineToRelative(vDy)
}

internal fun PathBuilder.appendVerticalRelLineClose(vInY: Float, hDx: Float, lX: Float, lY: Float) {
    verticalLineToRelative(vInY)
    horizontalLineToRelative(hDx)
    lineTo(lX, lY)
    close()
}

internal fun createVerticalHorizontalStart(x0: Float, y0: Float, v1: Float, vSpan: Float, h0: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        verticalLineTo(v1)
        horizontalLineTo(vSpan)
        verticalLineToRelative(h0)
    }
}

internal fun PathBuilder.appendHorizontalVerticalRel(h0: Float, v0: Float, h1: Float, v1: Float) {
    horizontalLineTo(h0)
    verticalLineToRelative(v0)
    horizontalLineTo(h1)
    verticalLineToRelative(v1)
}

/**
 * vDy and hDx are both absolute y values; vInY is a horizontal offset.
 */
internal fun createVerticalRelHStart(x0: Float, y0: Float, vDy: Float, vInY: Float, hDx: Float): PathBuilder {
    return PathBuilder().apply {
        moveTo(x0, y0)
        verticalLineTo(vDy)
        horizontalLineToRelative(vInY)
        verticalLineTo(hDx)
    }
}

/**
 * Ends with a vertical offset of y0 taken from the absolute x position x0.
 */
internal fun PathBuilder.appendRelHorizontalVertical(hDx: Float, vInY: Float, x0: Float, y0: Float) {
    horizontalLineToRelative(hDx)
    verticalLineTo(vInY)
    horizontalLineTo(x0)
    verticalLineToRelative(y0)
}
