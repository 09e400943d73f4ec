/*
 * Bundles many small single-argument function bodies into one callable class, so one type can
 * serve as a semantics block, draw-behind painter, transition spec, key selector, formatter,
 * predicate or side-effect callback. The constructor's kind fixes the branch once, and every call
 * to invoke casts its argument to the type that branch expects. Draw branches read only the
 * DrawScope size and density, so their shapes scale with the component. Other branches call out to
 * identity, relay and transfer managers.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.garrotec.IdentityManager
import app.invite2.RelayHandler
import app.link.TransferItem
import app.link.TransferManager
import app.sync.AppState
import lios.LiosInvite
import su.garrotec.viewmodel.Friend
import ui.lios.accentBlue
import ui.lios.accentCyan
import ui.lios.accentViolet
import java.io.File

// Several small lambda bodies in one class; [kind] selects which one runs.
class BehindDrawLambda(val kind: Int) : (Any?) -> Any? {
    /**
     * The result is whatever the chosen branch's last expression yields; branches that assign a
     * property or run a task yield Unit. Passing an argument of the wrong type for the kind throws
     * ClassCastException at the cast.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val it = p1 as SemanticsPropertyReceiver
                it.contentDescription = "Удалить запись"
            }
            1 -> {
                val it = p1 as Friend
                // Returns the friend's public key, which fits use as a key or selector for the
                // list item.
                it.publicKey
            }
            2 -> {
                val it = p1 as DrawScope
                // Anchors the scene slightly above the vertical middle and sizes everything from
                // the shorter side; for a 200×100 canvas the center is (100, 46) and the avatar
                // radius is 36.
                val center = Offset(it.size.width / 2f, it.size.height * 0.46f)
                val avatarRadius = it.size.minDimension * 0.36f
                // Soft outer glow reaching 1.5 times the avatar radius, fading to transparent at
                // its edge.
                it.drawCircle(Brush.radialGradient(listOf(accentViolet.copy(alpha = 0.35f), androidx.compose.ui.graphics.Color.Transparent), center = center, radius = avatarRadius * 1.5f), radius = avatarRadius * 1.5f, center = center)
                it.drawCircle(Brush.radialGradient(listOf(androidx.compose.ui.graphics.Color(0xFF14204F).copy(alpha = 0.9f), androidx.compose.ui.graphics.Color(0xFF0A0F28).copy(alpha = 0.6f)), center = center, radius = avatarRadius), radius = avatarRadius, center = center)
                // The gradient list starts and ends with accentBlue so the sweep has no visible
                // seam where it wraps around.
                it.drawCircle(
                    Brush.sweepGradient(listOf(accentBlue, accentCyan, storyAccent, accentViolet, accentBlue), center),
                    radius = avatarRadius,
                    center = center,
                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = it.run { 2.5.dp.toPx() })
                )
                // The orbit's top edge sits 0.45 radius below the center; with radius 36 the oval
                // spans 104.4×21.6 starting at x = 47.8, which keeps it horizontally centered
                // because 2.9 / 2 = 1.45.
                val orbitY = center.y + avatarRadius * 0.45f
                val orbitSize = Size(avatarRadius * 2.9f, avatarRadius * 0.6f)
                it.drawOval(
                    Brush.horizontalGradient(listOf(accentBlue.copy(alpha = 0.1f), storyAccent.copy(alpha = 0.85f), accentCyan.copy(alpha = 0.1f))),
                    topLeft = Offset(center.x - avatarRadius * 1.45f, orbitY),
                    size = orbitSize,
                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = it.run { 2.dp.toPx() })
                )
                // Star positions are fractions of the canvas width and height, so they stay in the
                // same relative spots at any size.
                listOf(Pair(0.12f, 0.1f), Pair(0.88f, 0.18f), Pair(0.2f, 0.8f), Pair(0.8f, 0.86f), Pair(0.55f, 0.04f)).forEachIndexed { index, (vx, vy) ->
                    val starCenter = Offset(it.size.width * vx, it.size.height * vy)
                    // Indices 0 and 3 get 3dp stars and the rest 2dp; even indices use accentBlue
                    // and odd ones the violet color.
                    val starRadius = if (index % 3 == 0) 3f else 2f
                    val color = if (index % 2 == 0) accentBlue else androidx.compose.ui.graphics.Color(0xFFC77DFF)
                    it.drawCircle(color.copy(alpha = 0.85f), radius = it.run { starRadius.dp.toPx() }, center = starCenter)
                }
            }
            3 -> {
                val it = p1 as DrawScope
                it.drawCircle(
                    androidx.compose.ui.graphics.Color(0xFF8FA0C8).copy(alpha = 0.7f),
                    radius = it.size.minDimension / 2f - it.run { 1.dp.toPx() },
                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = it.run { 1.5.dp.toPx() }, pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(it.run { 7.dp.toPx() }, it.run { 5.dp.toPx() }), 0f))
                )
            }
            4 -> {
                val it = p1 as DrawScope
                it.drawRoundRect(
                    Brush.linearGradient(listOf(accentBlue.copy(alpha = 0.22f), storyAccent.copy(alpha = 0.22f))),
                    topLeft = Offset(-it.run { 7.dp.toPx() }, -it.run { 7.dp.toPx() }),
                    size = Size(it.size.width + it.run { 14.dp.toPx() }, it.size.height + it.run { 14.dp.toPx() }),
                    cornerRadius = CornerRadius(it.run { 38.dp.toPx() })
                )
            }
            5 -> {
                val it = p1 as SemanticsPropertyReceiver
                it.contentDescription = "Перемотка"
            }
            6 -> {
                val it = p1 as SemanticsPropertyReceiver
                it.contentDescription = "Закрыть"
            }
            7 -> {
                val it = p1 as DrawScope
                // With no radius or center given, drawCircle fills the largest circle centered in
                // the canvas, which matches the gradient's radius so it fades out exactly at the
                // circle's edge.
                it.drawCircle(
                    Brush.radialGradient(
                        listOf(
                            accentColor.copy(alpha = 0.45f),
                            accentEndColor.copy(alpha = 0.18f),
                            androidx.compose.ui.graphics.Color.Transparent
                        ),
                        center = it.center,
                        radius = it.size.minDimension / 2f
                    )
                )
            }
            8 -> {
                val it = p1 as AnimatedContentTransitionScope<*>
                (androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(260)) + androidx.compose.animation.scaleIn(initialScale = 0.92f)) togetherWith
                    androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(180))
            }
            9 -> {
                val it = p1 as DrawScope
                listOf(
                    Triple(Pair(0.2f, 0.75f), androidx.compose.ui.graphics.Color(0xFFEF4444), 0.22f),
                    Triple(Pair(0.45f, 0.7f), androidx.compose.ui.graphics.Color(0xFFF59E0B), 0.18f),
                    Triple(Pair(0.75f, 0.3f), androidx.compose.ui.graphics.Color(0xFF3B82F6), 0.3f),
                    Triple(Pair(0.3f, 0.25f), androidx.compose.ui.graphics.Color(0xFF8B5CF6), 0.26f)
                ).forEach { (pos, baseColor, strength) ->
                    val o = Offset(it.size.width * pos.first, it.size.height * pos.second)
                    // Each blob's radius scales with the shorter side; at a 100px minimum
                    // dimension the strengths give radii of 22, 18, 30 and 26.
                    val r = it.size.minDimension * strength
                    it.drawCircle(Brush.radialGradient(listOf(baseColor.copy(alpha = 0.35f), androidx.compose.ui.graphics.Color.Transparent), center = o, radius = r), radius = r, center = o)
                }
            }
            10 -> {
                val it = p1 as SemanticsPropertyReceiver
                it.contentDescription = "Волна голосового"
            }
            11 -> {
                // Formats one byte as two lowercase hex digits; a negative byte is taken as
                // unsigned, so −1 becomes "ff".
                val it = p1 as Byte
                "%02x".format(it)
            }
            12 -> {
                val it = p1 as String
                IdentityManager.getState(it)
            }
            13 -> {
                val it = p1 as File
                it.isFile
            }
            14 -> {
                val it = p1 as LiosInvite
                
                val accountId = RelayHandler.currentAccountId()
                // Clearing and cancelling are skipped when there is no current account or the
                // invite has no session id.
                if (accountId.isNotEmpty() && it.sid.isNotEmpty()) {
                    RelayHandler.stateStore.clearPending(accountId, it.chatId, it.appId, it.sid)
                    // The notification tag is built from account, chat and app ids, and the id is
                    // 1, so cancel only matches a notification posted with exactly that tag and
                    // id.
                    val notifId = "live-app:${accountId}:${it.chatId}:${it.appId}"
                    val appCtx = RelayHandler.context
                    val nm = appCtx.getSystemService(android.app.NotificationManager::class.java)
                    nm?.cancel(notifId, 1)
                }
                Unit
            }
            15 -> {
                val it = p1 as AppState
                val ctx = TransferManager.appContext
                // The save runs off the caller's thread, and runCatching swallows any failure, so
                // nothing is reported back.
                TransferManager.executor.execute { runCatching { TransferManager.getClient().save(it) } }
            }
            16 -> {
                val it = p1 as Byte
                "%02x".format(it)
            }
            17 -> { val it = p1 as Int
                "☐ "
            }
            18 -> { val it = p1 as Int
                "$it. "
            }
            19 -> { val it = p1 as String
                it
            }
            20 -> { val it = p1 as String
                it
            }
            21 -> { val it = p1 as String
                it.isNotEmpty()
            }
            22 -> { val it = p1 as File
                it.isFile
            }
            23 -> { val it = p1 as Byte
                "%02x".format(it)
            }
            24 -> { val it = p1 as TransferItem
                // Returns a copy marked done; the original item is left unchanged.
                it.copy(done = true)
            }
            25 -> { val it = p1 as TransferItem
                it.copy(done = false)
            }
            26 -> { val it = p1 as Byte
                "%02x".format(it)
            }
            27 -> { val it = p1 as String
                it
            }
            28 -> { val it = p1 as String
                // Checks for the SDP fingerprint attribute marker anywhere in the text.
                it.contains("a=fingerprint:")
            }
            else -> { val it = p1 as String
                // Any kind other than 0 to 28 lands here. Colons are trimmed before whitespace, so
                // ": Foo  Bar:" becomes " Foo  Bar", then "Foo  Bar", and finally "foo bar".
                it.trim(':').trim().lowercase().replace("\\s+".toRegex(), " ")
            }
        }
    }
}
