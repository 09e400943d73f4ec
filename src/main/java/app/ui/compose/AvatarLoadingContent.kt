/*
 * Draws an avatar slot as a composable lambda. While the observed bitmap is null, it lays out a
 * full-size node with centered box alignment holding a small gold progress spinner. Once a bitmap
 * is present, it draws that bitmap cropped to fill the space. Each branch sits in its own replace
 * group with a distinct key, so switching between loading and loaded replaces the slot's content
 * rather than reusing it. The spinner branch opens its layout node by hand, sets it up, emits the
 * spinner as its child and then closes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.asImageBitmap

/**
 * Holds only the bitmap State. Reading its value inside invoke ties this lambda's recomposition to
 * the bitmap being set or cleared.
 */
class AvatarLoadingContent(
    private val bitmapState: androidx.compose.runtime.State<android.graphics.Bitmap?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body is skipped only when the low two flag bits equal 2 and the composer allows
        // skipping. For example, changed = 2 gives 2 and 3 = 2 and skips, while changed = 0 or 3
        // runs the body.
        if ((changed and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-1479061639, changed, -1, "su.garrotec.ui.screens.AvatarGallery.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:2755)")
        }
        val cardHeight = app.ui.compose.ProfileComponents.CardHeight
        val currentState = bitmapState
        // A non-null bitmap selects the image branch and null selects the spinner branch.
        if (currentState.value != null) {
            composer.startReplaceGroup(-1800945254)
            // Passes the bitmap converted with asImageBitmap, a fillMaxSize modifier and
            // ContentScale.Crop, so the image covers the whole slot and any overflow is cut off.
            Image_5h_nEew(
                (currentState.value!!).asImageBitmap(),
                null,
                androidx.compose.ui.Modifier.Companion.fillMaxSize(),
                null,
                androidx.compose.ui.layout.ContentScale.Companion.Crop,
                0f,
                null,
                0,
                composer,
                25008,
                232,
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-1800785542)
            val fillMaxSize =
                androidx.compose.ui.Modifier.Companion.fillMaxSize()
            val rememberBoxMeasurePolicy =
                maybeCachedBoxMeasurePolicy(
                    androidx.compose.ui.Alignment.Companion.Center,
                    false,
                )
            val str = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materialized =
                composer.materialize(
                    fillMaxSize,
                )
            val constructor = androidx.compose.ui.node.ComposeUiNode.Companion.Constructor
            // The applier check comes before startReusableNode, so no node is opened without an
            // applier.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new node is created from the ComposeUiNode constructor; on
            // recomposition the node already in this slot is used.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val composerConstructorImpl = composer
            val initNodeUpdater =
                ComposeNodeHelper.initNodeUpdater(
                    androidx.compose.ui.node.ComposeUiNode.Companion,
                    composerConstructorImpl,
                    rememberBoxMeasurePolicy,
                    composerConstructorImpl,
                    currentCompositionLocalMap,
                )
            // The compound key hash is handed to updateNodeKey only when the node was just
            // inserted or the remembered value differs from it.
            if (composerConstructorImpl.inserting || (composerConstructorImpl.rememberedValue() != str)) {
                ComposeNodeHelper.updateNodeKey(
                    str,
                    composerConstructorImpl,
                    str,
                    initNodeUpdater,
                )
            }
            // The modifier is set after the measure policy and locals, so the node is fully set up
            // before the spinner is emitted as its child.
            Updater<androidx.compose.ui.node.ComposeUiNode>(composerConstructorImpl).set(materialized, androidx.compose.ui.node.ComposeUiNode.Companion
                    .SetModifier)
            val boxScope = androidx.compose.foundation.layout.BoxScopeInstance
            val color = app.theme.ThemeAccents.accentGold
            val width =
                androidx.compose.ui.unit.Dp(2f)
            // The spinner is 20 dp square with a 2 dp stroke in the theme's gold accent.
            CircularProgressIndicator_LxG7B9w(
                app.ui.compose.size_3ABfNKs(
                        androidx.compose.ui.Modifier.Companion,
                        androidx.compose.ui.unit.Dp(20f),
                    ),
                color,
                width,
                0L,
                0,
                composer,
                390,
                24,
            )
            // endNode closes the node opened by startReusableNode and must come before
            // endReplaceGroup so that node and group nest correctly.
            composer.endNode()
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
