/*
 * Compose content for a full-width Box that centres a single Text label. The label falls back to a
 * fixed default string when buttonLabel is blank, and its colour comes from the palette:
 * outlineText when style is exactly "outline", filledText for any other style. The node is built
 * by hand: measure policy and composition locals are set through ComposeNodeHelper, then the key
 * hash, then the materialized modifier, before the Text is emitted and the node closed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.template.MiniAppPalette
import app.ui.compose.ComposeNodeHelper as NodeUpdates

class SendButtonText(
    private val colors: MiniAppPalette,
    private val buttonLabel: String,
    private val style: String
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Bits 3 of changed equal to 2 mean no parameter changed, so with skipping allowed the
        // whole body is skipped; changed=2 skips, while changed=0 or 3 recomposes.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2085345964,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.MiniAppLookPicker.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppLookPicker.kt:206)"
                )
            }
            val fillMaxWidth: Modifier = Modifier.fillMaxWidth()
            // Center alignment, with min constraints not propagated to children.
            val policy: MeasurePolicy = maybeCachedBoxMeasurePolicy(
                Alignment.Center,
                false
            )
            val currentCompositeKeyHash: Int = composer.compoundKeyHash
            val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializeModifier: Modifier = composer.materialize(fillMaxWidth)
            val constructor: () -> ComposeUiNode = ComposeUiNode.Constructor
            // invalidApplier throws when no applier is present, so no node is emitted without one.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // First insertion creates the node; recomposition reuses it.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setKeyHash = NodeUpdates.setPolicyAndLocals(
                ComposeUiNode.Companion,
                composer,
                policy,
                composer,
                currentCompositionLocalMap
            )
            // The hash is written on first insertion or when the stored one differs from the
            // current hash.
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                NodeUpdates.setCompositeKeyHash(currentCompositeKeyHash, composer, currentCompositeKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(materializeModifier, ComposeUiNode.SetModifier)
            val label: String = this.buttonLabel
            // A label of only whitespace also counts as blank, so " " shows the default.
            val text: String = if (label.isBlank()) "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c" else label
            // Exact, case-sensitive comparison: "Outline" uses filledText.
            val isOutline: Boolean = this.style == "outline"
            val color: Color = if (isOutline) this.colors.outlineText else this.colors.filledText
            val medium: FontWeight = FontWeight.Medium
            val sp: TextUnit = 13.sp
            composer.emit {
            Text(
                text,
                color = color,
                fontSize = sp,
                fontWeight = medium
            )
            }
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
