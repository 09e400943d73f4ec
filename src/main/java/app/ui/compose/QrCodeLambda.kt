/*
 * Draws the QR card body: a centered Box with 7dp padding that holds the invite QR bitmap, or a
 * placeholder QR icon when there is none. invoke first checks whether it may skip. It then emits
 * the Box node by hand through the Composer, setting its measure policy, locals, key hash and
 * modifier. It composes one child and closes the node. The bitmap and channel name come from the
 * constructor, so showing different ones needs a new instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelpers.applyCompositeKeyHash
import app.ui.compose.ComposeNodeHelpers.applyPolicyAndLocals as updateNodeBlock

/**
 * Channel invite QR card content: shows the QR bitmap, or a placeholder icon when there is none.
 */
class QrCodeLambda(
    val channelName: String,
    val qrBitmap: Bitmap?
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        // Renders unless the low two bits of intValue equal 2 and the composer allows skipping;
        // for example, intValue 2 while skipping jumps to the group end.
        if ((intValue and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -530702672,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ChannelInviteQrCard.<anonymous>.<anonymous>.<anonymous> (ChannelSectionsUi.kt:318)"
                )
            }
            // Centered Box node, emitted inline
            val modifier = Modifier.padding(7.dp)
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor
            // Node work needs an applier; without one invalidApplier is called before any node is
            // started.
            if (composer.applier == null) {
                invalidApplier()
            }
            // startReusableNode pairs with endNode below, and the Image or Icon emitted in between
            // becomes the Box's only child; a new node is created only while inserting.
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
            // The composite key hash is applied only on first insertion or when the remembered
            // slot differs from the current compound key hash.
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
            // Each branch has its own replace group key, so switching between bitmap and
            // placeholder replaces the child instead of reusing its slots.
            if (qrBitmap != null) {
                composer.startReplaceGroup(1146731310)
                // The bitmap is wrapped with asImageBitmap on every composition of this branch,
                // and its content description includes channelName.
                Image(
                    qrBitmap.asImageBitmap(),
                    "QR-код приглашения в ${this.channelName}",
                    null,
                    null,
                    null,
                    0f,
                    null,
                    0,
                    composer,
                    0,
                    252
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1146861882)
                val imageVector = Icons.Default.QrCode2
                val copy = Color.Black.copy(alpha = 0.6f)
                Icon(
                    imageVector,
                    null,
                    Modifier.size(40.dp),
                    copy,
                    composer,
                    3504,
                    0
                )
                composer.endReplaceGroup()
            }
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
