/*
 * Bundles many unrelated one-argument callbacks into one class, choosing the behaviour by the
 * integer kind fixed at construction. The branches fall into four groups: Canvas draw callbacks
 * that paint onto a DrawScope, settings toggles that update an observable flag and save it to
 * preferences, selectors that pull a key out of a list row, and AnimatedContent transition specs
 * with their matching offset lambdas. Callers must pass a value of the exact type their kind
 * expects.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.ui.unit.dp

import app.canvas.canvasWidth
import app.canvas.fractionOffset
import ui.chat.scaledWidth
import app.camera.usecase.ComposeUtils.cornerRadiusFromDp

/**
 * The kind is not checked when the object is built, so a wrong kind only shows up once invoke
 * runs, as a failed cast or a wrong result.
 */
class MultiLambda(val kind: Int) : ((Any?) -> Any?) {
    /**
     * Each branch casts value with an unchecked as, so a null or mismatched argument throws
     * ClassCastException or NullPointerException. Kind 28 is the exception, because it casts to a
     * nullable type, and any kind outside 0–28 falls to the ChannelPost branch.
     */
    override fun invoke(value: Any?): Any? =
        when (kind) {
            // All points are fractions of the width w and height h, so the figure scales with the
            // canvas. On a 100×50 px canvas the path peaks at (50, 9), the base line runs from x
            // 14 to 86 at y 45, and the dot sits on the peak.
            0 -> { val s = value as androidx.compose.ui.graphics.drawscope.DrawScope; val w = canvasWidth(s, "\$this\$Canvas"); val h = s.size.height; val path = androidx.compose.ui.graphics.Path().apply { moveTo(w * 0.12f, h * 0.78f); lineTo(w * 0.06f, h * 0.3f); lineTo(w * 0.32f, h * 0.52f); lineTo(w * 0.5f, h * 0.18f); lineTo(w * 0.68f, h * 0.52f); lineTo(w * 0.94f, h * 0.3f); lineTo(w * 0.88f, h * 0.78f); close() }; val stroke = androidx.compose.ui.graphics.drawscope.Stroke(width = s.run { 1.8f.dp.toPx() }); s.drawPath(path = path, color = Atmosphere.goldColor, style = stroke); s.drawLine(color = Atmosphere.goldColor, start = androidx.compose.ui.geometry.Offset(w * 0.14f, h * 0.9f), end = androidx.compose.ui.geometry.Offset(w * 0.86f, h * 0.9f), strokeWidth = s.run { 1.8f.dp.toPx() }); s.drawCircle(color = Atmosphere.goldColor, radius = s.run { 1.3f.dp.toPx() }, center = androidx.compose.ui.geometry.Offset(w * 0.5f, h * 0.18f)) }
            // Delegates to setReduceMotion, unlike kinds 2, 3, 7 and 8, which write the flag and
            // preference themselves. The result is whatever that call returns.
            1 -> { val v = value as Boolean; app.settings.AppSettings.setReduceMotion(v) }
            // Writes only when the value changes, so repeating the same value causes no preference
            // write. hapticsEnabled is stored under the key "music_effects", and a null prefs
            // leaves only the in-memory flag changed.
            2 -> { val v = value as Boolean; if (app.settings.AppSettings.hapticsEnabled.value != v) { app.settings.AppSettings.hapticsEnabled.value = v; app.settings.AppSettings.prefs?.edit()?.putBoolean("music_effects", v)?.apply() }; Unit }
            // The current value is read through isVisible() but written to visible directly. A
            // null preferences object skips saving.
            3 -> { val v = value as Boolean; if (app.cat.CatSettings.isVisible() != v) { app.cat.CatSettings.visible.value = v; app.cat.CatSettings.preferences?.edit()?.putBoolean("enabled", v)?.apply() }; Unit }
            // Identity: the string itself serves as the result.
            4 -> { val it = value as String; it }
            5 -> { val it = value as su.garrotec.viewmodel.Friend; it.publicKey }
            // Same body as kind 5.
            6 -> { val it = value as su.garrotec.viewmodel.Friend; it.publicKey }
            // animationsEnabled is compared through isAnimationsEnabled() and saved under
            // "emoji_live_taps".
            7 -> { val v = value as Boolean; if (app.settings.AppSettings.isAnimationsEnabled() != v) { app.settings.AppSettings.animationsEnabled.value = v; app.settings.AppSettings.prefs?.edit()?.putBoolean("emoji_live_taps", v)?.apply() }; Unit }
            // vibrationEnabled is saved under the key "live_status".
            8 -> { val v = value as Boolean; if (app.settings.AppSettings.vibrationEnabled.value != v) { app.settings.AppSettings.vibrationEnabled.value = v; app.settings.AppSettings.prefs?.edit()?.putBoolean("live_status", v)?.apply() }; Unit }
            9 -> { val it = value as InvoicePayer; it.payerId }
            10 -> { val it = value as BlockedRow; it.publicKey }
            11 -> { val it = value as InviteRow; it.id }
            // Slide direction follows the position of the screens in this order
            12 -> { val scope = value as AnimatedContentTransitionScope<*>; val order = listOf<Any?>("auth", "chats", "channels", "channel", "bots", "chat", "game", "stories", "documents"); val from = order.indexOf(scope.initialState); val to = order.indexOf(scope.targetState); if (from < to) androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(280, easing = androidx.compose.animation.core.FastOutSlowInEasing)) + androidx.compose.animation.slideInHorizontally(androidx.compose.animation.core.tween(280, easing = androidx.compose.animation.core.FastOutSlowInEasing)) { it / 6 } togetherWith androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(200)) + androidx.compose.animation.slideOutHorizontally(androidx.compose.animation.core.tween(200)) { -it / 6 } else androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(280, easing = androidx.compose.animation.core.FastOutSlowInEasing)) + androidx.compose.animation.slideInHorizontally(androidx.compose.animation.core.tween(280, easing = androidx.compose.animation.core.FastOutSlowInEasing)) { -it / 6 } togetherWith androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(200)) + androidx.compose.animation.slideOutHorizontally(androidx.compose.animation.core.tween(200)) { it / 6 } }
            // Kinds 13–16 repeat kind 12's horizontal offsets as standalone lambdas. Kind 12
            // compares screen positions, and indexOf gives -1 for a state not in its list, which
            // then counts as earliest. Going forward from "chats" (1) to "chat" (5) on a 1080 px
            // width, the new screen starts 180 px to the right and the old one leaves 180 px to
            // the left. Integer division truncates, so a 1000 px width gives 166.
            13 -> { val it = value as Int; it / 6 }
            14 -> { val it = value as Int; -it / 6 }
            15 -> { val it = value as Int; -it / 6 }
            16 -> { val it = value as Int; it / 6 }
            // The oval's top sits 8% of the height below the centre and spans 30% of the height,
            // so on a 200 px tall canvas it starts at y 116 and is 60 px tall. Dots at even
            // indices use primaryState, and indices 0 and 3 get the larger 3.5 dp radius.
            17 -> { val s = value as androidx.compose.ui.graphics.drawscope.DrawScope; val c = s.center; s.drawOval(brush = androidx.compose.ui.graphics.Brush.horizontalGradient(listOf(AppTheme.Palette.primaryState.copy(alpha = 0f), androidx.compose.ui.graphics.Color(0xFF8A5CFF).copy(alpha = 0.55f), AppTheme.Palette.primaryState.copy(alpha = 0f))), topLeft = androidx.compose.ui.geometry.Offset(0f, c.y + s.size.height * 0.08f), size = androidx.compose.ui.geometry.Size(s.size.width, s.size.height * 0.30f), style = androidx.compose.ui.graphics.drawscope.Stroke(width = s.run { 2.dp.toPx() })); listOf(0.08f to 0.15f, 0.92f to 0.22f, 0.05f to 0.60f, 0.95f to 0.70f, 0.85f to 0.05f).forEachIndexed { i, (ax, ay) -> s.drawCircle(color = (if (i % 2 == 0) AppTheme.Palette.primaryState else androidx.compose.ui.graphics.Color(0xFFC77DFF)).copy(alpha = 0.85f), radius = s.run { (if (i % 3 == 0) 3.5f else 2.2f).dp.toPx() }, center = fractionOffset(s, ay, s.scaledWidth(ax))) } }
            // Offsetting by -8 dp and growing by 16 dp makes the rectangle extend 8 dp past every
            // edge of the draw area.
            18 -> { val s = value as androidx.compose.ui.graphics.drawscope.DrawScope; s.drawRoundRect(brush = androidx.compose.ui.graphics.Brush.linearGradient(listOf(AppTheme.Palette.primaryState.copy(alpha = 0.35f), androidx.compose.ui.graphics.Color(0xFF8A5CFF).copy(alpha = 0.35f))), topLeft = androidx.compose.ui.geometry.Offset(-s.run { 8.dp.toPx() }, -s.run { 8.dp.toPx() }), size = androidx.compose.ui.geometry.Size(s.size.width + s.run { 16.dp.toPx() }, s.size.height + s.run { 16.dp.toPx() }), cornerRadius = 40.cornerRadiusFromDp(s)) }
            // Because the centre is the top-right corner, at most the lower-left quarter of the
            // glow lies inside the bounds.
            19 -> { val s = value as androidx.compose.ui.graphics.drawscope.DrawScope; s.drawCircle(brush = androidx.compose.ui.graphics.Brush.radialGradient(listOf(AppTheme.Palette.accentPink.copy(alpha = 0.20f), androidx.compose.ui.graphics.Color.Transparent)), radius = s.scaledWidth(0.55f), center = androidx.compose.ui.geometry.Offset(s.size.width, 0f)) }
            // Ignores value. The slides pass no animation spec, so only the fades use the given
            // 180 ms and 120 ms tweens.
            20 -> androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(180)) + androidx.compose.animation.slideInVertically(initialOffsetY = { it / 3 }) togetherWith androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(120)) + androidx.compose.animation.slideOutVertically(targetOffsetY = { -it / 3 })
            // Kinds 21 and 22 repeat kind 20's vertical offsets: a third of the height, downward
            // on entry and upward on exit.
            21 -> { val it = value as Int; it / 3 }
            22 -> { val it = value as Int; -it / 3 }
            23 -> { val it = value as su.garrotec.viewmodel.Channel; app.data.IdentityMatcher.matchesIdentityWithDefault(it.channelId, it.inviteCode) }
            24 -> { val g = value as su.garrotec.viewmodel.ChannelGroupChat; g.groupId }
            25 -> { val it = value as su.garrotec.viewmodel.Channel; it.channelId }
            26 -> { val it = value as su.garrotec.viewmodel.ChannelMember; it.userPk }
            27 -> { val d = value as app.channelpost.ChannelDetails; d.name }
            // A null filter gives the string "none".
            28 -> { val f = value as app.channelpost.ChannelFilter?; f?.query ?: "none" }
            else -> { val p = value as su.garrotec.viewmodel.ChannelPost; p.postId }
        }

    /**
     * Both properties are computed getters, so no field is stored, and each returns the same
     * NullResultLambda object.
     */
    companion object {
        /** Content types of the blocked users' rows and of the group chats' rows: none. */
        val STICKER_CONTENT_TYPE: NullResultLambda get() = NullResultLambda
        /**
         * Returns the same object as STICKER_CONTENT_TYPE, so the two compare equal.
         */
        val STORY_CONTENT_TYPE: NullResultLambda get() = NullResultLambda
    }
}
