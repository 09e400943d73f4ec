/*
 * Registers a composable's bounds as a cat perch when invoked as a modifier transform. It caches
 * an effect object keyed on perchState and perchId and runs it as a DisposableEffect, so changing
 * either key disposes the old effect and starts a new one. It also caches a listener that
 * onGloballyPositioned feeds with the node's coordinates after each layout.
 */
package app.cat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import app.attachment.PelviVelInvokeAdapter
import app.ui.compose.emit

class CatPerchModifier(
    val sagPx: Float,
    val kind: PerchKind,
    val perchState: PerchState,
    val perchId: String,
    val alignEnd: Boolean,
) : (Modifier, Composer, Int) -> Modifier {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceGroup(-1763767193)
        if (isTraceInProgress()) {
            traceEventStart(-1763767193, changed, -1, "su.garrotec.ui.cat.catPerch.<anonymous> (CatPerch.kt:153)")
        }
        composer.startReplaceGroup(41224471)
        // The non-short-circuit or makes every changed() call run, so each key is compared and
        // stored in its slot on every composition; || could skip one and misalign later slots.
        val effectKeysChanged = composer.changed(perchState) or composer.changed(perchId)
        var effect = composer.rememberedValue()
        if (effectKeysChanged || effect === Composer.Empty) {
            // Registers the perch and removes it again on dispose
            effect = PelviVelInvokeAdapter(10, perchState, perchId)
            composer.updateRememberedValue(effect)
        }
        composer.endReplaceGroup()
        composer.emit {
        DisposableEffect(perchId, perchState, effect as DisposableEffectScope.() -> DisposableEffectResult)
        }
        composer.startReplaceGroup(41227570)
        val listenerKeysChanged = composer.changed(perchState) or composer.changed(perchId) or
            // The listener captures all five values, so any change rebuilds it, whereas the effect
            // depends only on perchState and perchId.
            composer.changed(sagPx) or composer.changed(alignEnd) or composer.changed(kind)
        var boundsListener = composer.rememberedValue()
        if (listenerKeysChanged || boundsListener === Composer.Empty) {
            boundsListener = CatPerchBoundsListener(sagPx, kind, perchState, perchId, alignEnd)
            composer.updateRememberedValue(boundsListener)
        }
        composer.endReplaceGroup()
        val res = modifier.onGloballyPositioned(boundsListener as (LayoutCoordinates) -> Unit)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return res
    }
}
