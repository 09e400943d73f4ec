/*
 * Draws a 22dp circle in the theme's primary color with a 15dp white check mark centered in it, as
 * the content of an animated-visibility block. The class holds no state, so callers share the
 * single INSTANCE. invoke builds the modifier chain, then emits a centered Box layout node by hand
 * through the Composer. It places one Icon inside that node before closing it, all between
 * optional trace markers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import app.ui.compose.Icon_ww6aTOc as Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelper.applyCompositeKeyHash
import app.ui.compose.ComposeNodeHelper.setPolicyAndLocals as updateNodeBlock
import app.ui.compose.AppTheme.Palette

class CheckIconLambda : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    companion object {
        @JvmField
        val INSTANCE = CheckIconLambda()
    }

    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        intValue: Int
    ) {
        // There is no skip check here, so every invocation composes the full content, unlike the
        // lambdas below that test intValue first.
        if (isTraceInProgress()) {
            traceEventStart(
                1274835697,
                intValue,
                -1,
                "su.garrotec.ui.screens.ComposableSingletons\$GarrotecMessageContentKt.lambda-2.<anonymous> (GarrotecMessageContent.kt:3177)"
            )
        }
        // Modifier order sets the geometry: the 4dp padding sits outside the 22dp clipped circle,
        // so the background fills only the circle while the item takes 4 + 22 + 4 = 30dp each way.
        val modifier = Modifier
        val modifier2 = modifier.padding(4.dp)
        val size = modifier2.size(22.dp)
        val circleShape = CircleShape
        val modifier3 = size.clip(circleShape)
        val primaryColor = Palette.primaryColor()
        val modifier4 = modifier3.background(primaryColor)
        // Centered Box node, emitted inline
        val alignment = Alignment.Center
        val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
        val currentCompositeKeyHash = composer.compoundKeyHash
        val compositionLocalMap = composer.currentCompositionLocalMap
        // The modifier is materialized before startReusableNode, but its result is attached only
        // after the node's measure policy and locals are set.
        val materialized = composer.materialize(modifier4)
        val constructor = ComposeUiNode.Constructor
        if (composer.applier == null) {
            invalidApplier()
        }
        // startReusableNode pairs with endNode below, and the Icon emitted in between becomes the
        // Box's child; a new node is created only while inserting, otherwise the existing node is
        // reused.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val updaterRemember = composer
        val updateBlockNode = updateNodeBlock(
            ComposeUiNode.Companion,
            updaterRemember,
            measurePolicy,
            updaterRemember,
            compositionLocalMap
        )
        // The key hash helper runs only on first insertion or when the remembered slot no longer
        // equals the current compound key hash, so stable recompositions do not repeat it.
        if (updaterRemember.inserting
            || updaterRemember.rememberedValue() != currentCompositeKeyHash
        ) {
            applyCompositeKeyHash(
                currentCompositeKeyHash,
                updaterRemember,
                currentCompositeKeyHash,
                updateBlockNode
            )
        }
        Updater<ComposeUiNode>(updaterRemember).set(materialized, ComposeUiNode.SetModifier)
        val imageVector = Icons.Default.Check
        val color = Color.White
        Icon(
            imageVector,
            null,
            Modifier.size(15.dp),
            color,
            composer,
            3504,
            0
        )
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
