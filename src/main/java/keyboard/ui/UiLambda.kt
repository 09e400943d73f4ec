/*
 * Holds many unrelated small callbacks in one function object: `invoke` branches on the fixed
 * `kind` and casts its single argument to whatever that branch expects. Callers create an instance
 * with a kind and cast it to the function type they need, as kind 0 does with kinds 1 and 2.
 * Nearly every branch uses `!!` and an unchecked cast, so a null or wrong-typed argument throws
 * instead of returning a fallback. Some kinds share identical bodies, and any kind not listed runs
 * the same body as 28.
 */
package keyboard.ui

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.dp

// Shared lambda bodies, picked by kind.
class UiLambda(val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 7, 8, 12, 13, 24 and 27 draw into the given DrawScope and return Unit. Kinds 1 and 2
     * return numbers, 6, 9, 14, 17 to 22 and 28 return keys or labels, and kinds 3 to 5 replace
     * one filter.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Enter fades in over 140 ms while sliding up from a third of its height below. Exit fades
        // out over 90 ms while sliding up by a third, using the offsets computed by kinds 1 and 2.
        0 -> (fadeIn(tween(140)) + slideInVertically(tween(160), UiLambda(1) as (Int) -> Int)) togetherWith (fadeOut(tween(90)) + slideOutVertically(tween(120), UiLambda(2) as (Int) -> Int))
        // Integer division truncates, so a height of 100 gives 33.
        1 -> (p1!! as kotlin.Int) / 3
        // The negation happens before the division, and truncation is toward zero, so 100 gives
        // -33.
        2 -> -(p1!! as kotlin.Int) / 3
        // Kinds 3, 4 and 5 each replace one of the three filters with the new string and pass the
        // other two current values through unchanged.
        3 -> {
            val value = p1!! as kotlin.String
            app.link.TransferManager.setFilters(value, app.link.TransferManager.videosFilter.value as kotlin.String, app.link.TransferManager.documentsFilter.value as kotlin.String)
        }
        4 -> {
            val value = p1!! as kotlin.String
            app.link.TransferManager.setFilters(app.link.TransferManager.photosFilter.value as kotlin.String, value, app.link.TransferManager.documentsFilter.value as kotlin.String)
        }
        5 -> {
            val value = p1!! as kotlin.String
            app.link.TransferManager.setFilters(app.link.TransferManager.photosFilter.value as kotlin.String, app.link.TransferManager.videosFilter.value as kotlin.String, value)
        }
        6 -> { val value = p1!! as app.sync.MediaItem; value.id }
        // Fills a closed outline whose top edge steps down at a tab between 40% and 47% of the
        // width. It then strokes the same path in the glow color at 45% alpha, with a line width
        // of 3.2% of the width.
        7 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; val w = scope.size.width; val h = scope.size.height; val p = androidx.compose.ui.graphics.Path(); p.moveTo(w * 0.04f, h * 0.1f); p.lineTo(w * 0.4f, h * 0.1f); p.lineTo(w * 0.47f, h * 0.26f); p.lineTo(w * 0.96f, h * 0.26f); p.lineTo(w * 0.96f, h * 0.95f); p.lineTo(w * 0.04f, h * 0.95f); p.close(); scope.drawPath(p, app.theme.ThemeAccents.card); scope.drawPath(p, app.ui.compose.glowColor.copy(alpha = 0.45f), style = androidx.compose.ui.graphics.drawscope.Stroke(width = w * 0.032f)) }
        // Draws three horizontal bars at 34%, 52% and 70% of the height, spanning 20% to 80% of
        // the width, each 7% of the height thick.
        8 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; val left = scope.size.width * 0.2f; val right = scope.size.width * 0.8f; listOf(0.34f, 0.52f, 0.7f).forEach { val y = scope.size.height * it; scope.drawLine(androidx.compose.ui.graphics.Color(0x552B3A4A), androidx.compose.ui.geometry.Offset(left, y), androidx.compose.ui.geometry.Offset(right, y), strokeWidth = scope.size.height * 0.07f) } }
        9 -> { val value = p1!! as app.link.ReceivedFolder; value.id }
        // Unlike most kinds, this cast has no `!!` before `checkNotNull`.
        10 -> { val value = p1 as kotlin.String; checkNotNull(value) { "it" } }
        // Leading and trailing whitespace is trimmed before the prefix check, so indented text
        // still matches.
        11 -> { val value = p1!! as kotlin.String; value.trim().startsWith("GARROTEC_WEBAPP_V1") }
        // Fills the whole area with a dark vertical gradient. It then layers three faint radial
        // glows near the top-right, bottom-left and left-middle, each with a radius set as a
        // fraction of the width.
        12 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; scope.drawRect(brush = androidx.compose.ui.graphics.Brush.verticalGradient(listOf(androidx.compose.ui.graphics.Color(0xFF060B1A), androidx.compose.ui.graphics.Color(0xFF050814), androidx.compose.ui.graphics.Color(0xFF070A1C)))); scope.drawRect(brush = androidx.compose.ui.graphics.Brush.radialGradient(listOf(ui.lios.accentCyan.copy(alpha = 0.16f), androidx.compose.ui.graphics.Color.Transparent), center = androidx.compose.ui.geometry.Offset(scope.size.width * 0.9f, scope.size.height * 0.08f), radius = scope.size.width * 0.8f)); scope.drawRect(brush = androidx.compose.ui.graphics.Brush.radialGradient(listOf(ui.lios.accentViolet.copy(alpha = 0.14f), androidx.compose.ui.graphics.Color.Transparent), center = androidx.compose.ui.geometry.Offset(scope.size.width * 0.1f, scope.size.height * 0.95f), radius = scope.size.width * 0.9f)); scope.drawRect(brush = androidx.compose.ui.graphics.Brush.radialGradient(listOf(ui.lios.accentBlue.copy(alpha = 0.07f), androidx.compose.ui.graphics.Color.Transparent), center = androidx.compose.ui.geometry.Offset(scope.size.width * 0.05f, scope.size.height * 0.45f), radius = scope.size.width * 0.6f)) }
        // Strokes a dashed border of 1.5 dp with 24 dp corners, alternating 10 dp dashes and 7 dp
        // gaps.
        13 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; scope.drawRoundRect(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.28f), cornerRadius = androidx.compose.ui.geometry.CornerRadius(scope.run { 24.dp.toPx() }), style = androidx.compose.ui.graphics.drawscope.Stroke(width = scope.run { 1.5f.dp.toPx() }, pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(scope.run { 10.dp.toPx() }, scope.run { 7.dp.toPx() }), 0f))) }
        // The key joins the app id with the lifecycle state, so a state change produces a new key;
        // kind 19 is identical.
        14 -> { val value = p1!! as lios.AppSession; value.appId + value.lifecycle.state }
        // Returns the base context for a ContextWrapper and null for any other context.
        15 -> (p1!! as? android.content.ContextWrapper)?.getBaseContext()
        16 -> kotlin.Unit
        17 -> { val value = p1!! as app.background.Task; value.appId }
        18 -> { val value = p1!! as app.background.BackgroundTrigger; value.label }
        19 -> { val value = p1!! as lios.AppSession; value.appId + value.lifecycle.state }
        20 -> { val value = p1!! as app.background.BackgroundTrigger; value.label }
        21 -> { val value = p1!! as store.StoreEntry; value.builtin }
        22 -> { val value = p1!! as store.StoreEntry; value.name }
        // Builds a display label from the name, then a parenthesized list of the role label and
        // the muted marker if present, then a pencil when typing. For example, a muted participant
        // whose role has no label and who is typing gets "name (marker) ✎".
        23 -> { val value = p1!! as lios.Peer; val roleBadge = app.sync2.ParticipantRole.from(value.role)?.label; val roles = listOfNotNull(roleBadge, if (value.muted) "без правки" else null); value.name + (if (roles.isEmpty()) "" else " (" + roles.joinToString(", ") + ")") + (if (value.typing) " ✎" else "") }
        // Centers a soft glow and a sweep-gradient ring just past the right edge near the top. The
        // ring radius is 30% of the width and the glow is 10% larger; three small white dots are
        // drawn at fixed fractions of the size.
        24 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; val normal = scope.size.width * 0.3f; val glowCenter = androidx.compose.ui.geometry.Offset(scope.size.width * 1.02f, scope.size.height * 0.1f); scope.drawCircle(brush = androidx.compose.ui.graphics.Brush.radialGradient(listOf(ui.lios.ColorSurface.copy(alpha = 0.22f), androidx.compose.ui.graphics.Color.Transparent), center = glowCenter, radius = normal * 1.1f), radius = normal * 1.1f, center = glowCenter); scope.drawCircle(brush = androidx.compose.ui.graphics.Brush.sweepGradient(listOf(androidx.compose.ui.graphics.Color.Transparent, ui.lios.ColorSurface.copy(alpha = 0.45f), ui.lios.ColorSecondary.copy(alpha = 0.3f), androidx.compose.ui.graphics.Color.Transparent), glowCenter), radius = normal, center = glowCenter, style = androidx.compose.ui.graphics.drawscope.Stroke(width = scope.run { 2.dp.toPx() })); listOf(0.55f to 0.08f, 0.82f to 0.12f, 0.7f to 0.26f).forEach { val pos = it; scope.drawCircle(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.55f), radius = scope.run { 1.6f.dp.toPx() }, center = androidx.compose.ui.geometry.Offset(scope.size.width * pos.first, scope.size.height * pos.second)) } }
        // Only the first video track is used: it is enabled, stored and passed to the callback. A
        // stream without video tracks does nothing; kind 26 is identical.
        25 -> { val value = p1!! as org.webrtc.MediaStream; value.videoTracks.firstOrNull()?.let { it.setEnabled(true); call.AudioRouter.localVideoTrack = it; call.AudioRouter.onVideoTrack?.invoke(it); }; kotlin.Unit }
        26 -> { val value = p1!! as org.webrtc.MediaStream; value.videoTracks.firstOrNull()?.let { it.setEnabled(true); call.AudioRouter.localVideoTrack = it; call.AudioRouter.onVideoTrack?.invoke(it); }; kotlin.Unit }
        // Draws two large faint circles centered at 30% of the height, sized by the shorter side.
        27 -> { val scope = p1!! as androidx.compose.ui.graphics.drawscope.DrawScope; val center = androidx.compose.ui.geometry.Offset(scope.size.width / 2, scope.size.height * 0.3f); scope.drawCircle(app.theme.ThemeAccents.surfaceBlue.copy(alpha = 0.08f), radius = scope.size.minDimension * 0.6f, center = center); scope.drawCircle(app.theme.ThemeAccents.getPrimaryState().copy(alpha = 0.04f), radius = scope.size.minDimension * 0.8f, center = center) }
        28 -> { val value = p1!! as app.camera2.RecentMedia; value.uri.toString() }
        else -> { val value = p1!! as app.camera2.RecentMedia; value.uri.toString() }
    }
}
