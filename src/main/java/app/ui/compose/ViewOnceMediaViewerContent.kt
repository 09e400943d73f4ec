/*
 * Builds the full-screen view-once media viewer. It is a black box that holds a fading content
 * box, an optional shatter effect, a close button in the top end corner and an overlay that shows
 * either a viewed label or an error text. isOutgoing chooses viewOnceVideo and any other message
 * gets viewOncePhoto; each is given three remembered callbacks built from the shared MutableState
 * flags, the scope and fadeAnimatable. The UI is emitted directly against the Composer, so every
 * startReplaceGroup and startReusableNode must be closed by its matching end call in reverse
 * order. Reading errorState, isViewed and fadeAnimatable during composition makes this body
 * recompose when any of them changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.AnimatedDrawBlock
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the viewer body captures. The MutableState fields are handed to the remembered
 * callbacks, and fadeAnimatable is passed to the layer blocks, to the callbacks and to
 * glassShatter.
 */
class ViewOnceMediaViewerContent(
    private val fadeAnimatable: Animatable<Float, AnimationVector1D>,
    private val bitmap: ImageBitmap?,
    private val showControls: MutableState<Boolean>,
    private val isViewed: MutableState<Boolean>,
    private val isVisible: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onFinish: () -> Unit,
    private val onClose: () -> Unit,
    private val isOutgoing: Boolean,
    private val message: Message,
    private val viewModel: GarrotecViewModel,
    private val errorState: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {

    /**
     * Serves as the composable body. changed carries the change bits from the caller, and the body
     * runs again unless those bits report no change and the composer allows skipping.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // For example, changed = 2 while the composer is skipping jumps to the group end and keeps
        // the previous output; changed = 0 or 3, or a composer that is not skipping, runs the
        // whole body.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1640478286, changed, -1, "su.garrotec.ui.screens.ViewOnceMediaViewer.<anonymous> (GarrotecViewOnceMedia.kt:169)")
            }

            // Full-screen black container
            val fillMaxSize = Modifier.fillMaxSize().background(Color.Black)
            // A TopStart box policy for the outer container, with min constraints not propagated
            // to its children.
            val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compositeKeyHashCode = composer.compoundKeyHash
            val currentComposition = composer.currentCompositionLocalMap
            // The key hash and the composition locals are read before the node is opened;
            // materialize resolves composed modifiers against this composer.
            val composed = composer.materialize(fillMaxSize)

            val constructor = ComposeUiNode.Constructor
            // A layout node can only be emitted through a UI applier; invalidApplier throws when
            // there is none.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new ComposeUiNode is created. On recomposition the existing
            // node in this slot is reused in place.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = composer
            // Updater.set writes to the node only while inserting or when the value differs from
            // the one last set, so an unchanged policy or locals cost nothing on recomposition.
            Updater<ComposeUiNode>(updater).set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(updater).set(currentComposition, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash

            // The key hash is remembered in a slot, so it is applied once on insert and afterwards
            // only when the hash changes.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode) {
                composer.updateRememberedValue(compositeKeyHashCode)
                composer.apply(compositeKeyHashCode, setCompositeKeyHash)
            }

            Updater<ComposeUiNode>(updater).set(composed, ComposeUiNode.SetModifier)
            val boxScopeInstance = BoxScopeInstance

            val fillMaxSize2 = Modifier.fillMaxSize()

            // Content box whose graphics layer is driven by fadeAnimatable
            composer.startReplaceGroup(-1363833497)
            // The fade layer block is remembered and rebuilt only when a different fadeAnimatable
            // instance is passed. changedInstance compares by identity, not by the animated value.
            val changeTracker = composer.changedInstance(fadeAnimatable)
            var fadeLayerBlock = composer.rememberedValue()

            // Composer.Empty marks a slot that was never written, so the first composition always
            // builds the block.
            if (changeTracker || fadeLayerBlock === Composer.Empty) {
                fadeLayerBlock = AnimatedDrawBlock(fadeAnimatable, 17)
                composer.updateRememberedValue(fadeLayerBlock)
            }

            composer.endReplaceGroup()
            // Reusing the same remembered block keeps the graphicsLayer modifier equal between
            // recompositions for as long as fadeAnimatable stays the same object.
            val graphicsLayer = fillMaxSize2.graphicsLayer(fadeLayerBlock as GraphicsLayerScope.() -> Unit)
            // The inner box centres the viewer content over the full size.
            val boxMeasurePolicy2 = maybeCachedBoxMeasurePolicy(Alignment.Center, false)

            val compositeKeyHashCode2 = composer.compoundKeyHash
            val currentComposition2 = composer.currentCompositionLocalMap
            val composed2 = composer.materialize(graphicsLayer)
            val constructor2 = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }

            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }

            val updater2 = composer
            Updater<ComposeUiNode>(updater2).set(boxMeasurePolicy2, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(updater2).set(currentComposition2, ComposeUiNode.SetResolvedCompositionLocals)

            // This follows the same key-hash rule as the outer node and reuses the setter captured
            // above.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode2) {
                composer.updateRememberedValue(compositeKeyHashCode2)
                composer.apply(compositeKeyHashCode2, setCompositeKeyHash)
            }

            Updater<ComposeUiNode>(updater2).set(composed2, ComposeUiNode.SetModifier)

            // Each branch has its own group key, so when isOutgoing flips, the other branch's
            // subtree and remembered callbacks are replaced rather than reused.
            if (isOutgoing) {
                composer.startReplaceGroup(-1222504230)

                composer.startReplaceGroup(376210784)
                // composer.changed compares the state object, not its current value. The callback
                // is rebuilt only when a different MutableState is passed, and flips of its value
                // never rebuild it.
                val showControlsChanged = composer.changed(showControls)
                var showControlsAction = composer.rememberedValue()

                if (showControlsChanged || showControlsAction === Composer.Empty) {
                    showControlsAction = FlagAction(18, showControls)
                    composer.updateRememberedValue(showControlsAction)
                }

                composer.endReplaceGroup()
                composer.startReplaceGroup(376212636)
                val errorChanged = composer.changed(errorState)
                var errorAction = composer.rememberedValue()

                if (errorChanged || errorAction === Composer.Empty) {
                    errorAction = FlagAction(19, errorState)
                    composer.updateRememberedValue(errorAction)
                }

                composer.endReplaceGroup()
                composer.startReplaceGroup(376214426)
                // Booleans are combined with non-short-circuit or, so all six changed calls run on
                // every composition and each keeps its own slot. Short-circuiting would skip calls
                // and shift slot positions. Any one input that is a different object rebuilds
                // finishAction, so it never holds a stale state, scope or onFinish.
                var finishChanged = composer.changed(showControls) or composer.changed(isViewed)
                finishChanged = finishChanged or composer.changed(isVisible)
                finishChanged = finishChanged or composer.changedInstance(scope)
                finishChanged = finishChanged or composer.changedInstance(fadeAnimatable)
                finishChanged = finishChanged or composer.changed(onFinish)
                var finishAction = composer.rememberedValue()

                if (finishChanged || finishAction === Composer.Empty) {
                    finishAction = FinishViewingRef(scope, showControls, isViewed, isVisible, fadeAnimatable, onFinish)
                    composer.updateRememberedValue(finishAction)
                }

                composer.endReplaceGroup()
                // Remembered values come back as Any?, so they are cast to the function type the
                // viewer expects.
                SettingsEndpointsList.viewOnceVideo(message, viewModel, showControlsAction as () -> Unit, errorAction as () -> Unit, finishAction as () -> Unit, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1222183814)

                composer.startReplaceGroup(376221120)
                // This branch follows the outgoing one step for step, with its own group keys so
                // that the two branches' slots never mix.
                val showControlsChanged = composer.changed(showControls)
                var showControlsAction = composer.rememberedValue()

                if (showControlsChanged || showControlsAction === Composer.Empty) {
                    showControlsAction = FlagAction(20, showControls)
                    composer.updateRememberedValue(showControlsAction)
                }

                composer.endReplaceGroup()
                composer.startReplaceGroup(376222972)
                val errorChanged = composer.changed(errorState)
                var errorAction = composer.rememberedValue()

                if (errorChanged || errorAction === Composer.Empty) {
                    errorAction = FlagAction(21, errorState)
                    composer.updateRememberedValue(errorAction)
                }

                composer.endReplaceGroup()
                composer.startReplaceGroup(376224762)
                // Like the outgoing branch, this uses non-short-circuit or so that every changed
                // call takes its slot on every composition.
                var finishChanged = composer.changed(showControls) or composer.changed(isViewed)
                finishChanged = finishChanged or composer.changed(isVisible)
                finishChanged = finishChanged or composer.changedInstance(scope)
                finishChanged = finishChanged or composer.changedInstance(fadeAnimatable)
                finishChanged = finishChanged or composer.changed(onFinish)
                var finishAction = composer.rememberedValue()

                if (finishChanged || finishAction === Composer.Empty) {
                    finishAction = FinishViewingRef(scope, showControls, isViewed, isVisible, fadeAnimatable, onFinish)
                    composer.updateRememberedValue(finishAction)
                }

                composer.endReplaceGroup()
                // The same message, view model and three callbacks go to the photo viewer when the
                // message is not outgoing.
                SettingsEndpointsList.viewOncePhoto(message, viewModel, showControlsAction as () -> Unit, errorAction as () -> Unit, finishAction as () -> Unit, composer, 0)
                composer.endReplaceGroup()
            }

            // This closes the inner centred box. The shatter effect, close button and overlay that
            // follow are children of the outer black box, drawn above the content in this order.
            composer.endNode()
            composer.startReplaceGroup(-1363790123)
            // Reading fadeAnimatable.value here makes this body recompose on each animation frame.
            // At 0f nothing is emitted, and the replace group keeps the slot layout the same
            // whether glassShatter is present or not.
            if (fadeAnimatable.value > 0f) {
                SettingsEndpointsList.glassShatter(fadeAnimatable.value, bitmap, composer, 0)
            }

            composer.endReplaceGroup()
            composer.startReplaceGroup(-1363785140)
            // The close callback depends on seven inputs, onClose among them, and each is checked
            // with non-short-circuit or so that the slot count stays fixed.
            var closeChanged = composer.changed(showControls) or composer.changed(isViewed)
            closeChanged = closeChanged or composer.changed(isVisible)
            closeChanged = closeChanged or composer.changedInstance(scope)
            closeChanged = closeChanged or composer.changedInstance(fadeAnimatable)
            closeChanged = closeChanged or composer.changed(onFinish)
            closeChanged = closeChanged or composer.changed(onClose)
            var closeAction = composer.rememberedValue()

            if (closeChanged || closeAction === Composer.Empty) {
                closeAction = ConditionalAction2(onClose, showControls, scope, isViewed, isVisible, fadeAnimatable, onFinish, 1)
                composer.updateRememberedValue(closeAction)
            }

            composer.endReplaceGroup()

            // Round translucent button in the top end corner
            val closeButtonModifier = with(boxScopeInstance) { Modifier.align(Alignment.TopEnd) }
                .padding(top = 34.dp, end = 16.dp)
                .size(46.dp)
                .background(Color.Black.copy(alpha = 0.48f), CircleShape)

            // The remembered closeAction is the click handler, so the button keeps the same
            // handler object until one of its captured inputs changes.
            IconButton(
                closeAction as () -> Unit,
                closeButtonModifier,
                false,
                null,
                null,
                ComposableLambdasExtra.closeIconLambda as (Composer, Int) -> Unit,
                composer,
                196608,
                28
            )

            // Only one overlay is shown: isViewed wins over errorState. For example, if both are
            // true only the viewed label appears, and if both are false nothing is shown.
            if (isViewed.value) {
                composer.startReplaceGroup(672815951)
                val centered = with(boxScopeInstance) { Modifier.align(Alignment.Center) }
                // A column that centres its children both vertically and horizontally, placed at
                // the centre of the outer box.
                val columnMeasurePolicy = columnMeasurePolicy(Arrangement.Center, Alignment.CenterHorizontally, composer, 54)

                val compositeKeyHashCode3 = composer.compoundKeyHash
                val currentComposition3 = composer.currentCompositionLocalMap
                val composed3 = composer.materialize(centered)
                val constructor3 = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }

                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor3)
                } else {
                    composer.useNode()
                }

                val updater3 = composer
                Updater<ComposeUiNode>(updater3).set(columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(updater3).set(currentComposition3, ComposeUiNode.SetResolvedCompositionLocals)

                // This follows the same key-hash rule as the two boxes above.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode3) {
                    composer.updateRememberedValue(compositeKeyHashCode3)
                    composer.apply(compositeKeyHashCode3, setCompositeKeyHash)
                }

                Updater<ComposeUiNode>(updater3).set(composed3, ComposeUiNode.SetModifier)
                val columnScopeInstance = ColumnScopeInstance
                val white = Color.White
                val bold = FontWeight.Bold
                composer.startReplaceGroup(376262163)
                // This second layer block takes its own slot inside its own group, separate from
                // the content box's block, and it is rebuilt only when fadeAnimatable is a
                // different instance.
                val changeTracker2 = composer.changedInstance(fadeAnimatable)
                var viewedLayerBlock = composer.rememberedValue()

                if (changeTracker2 || viewedLayerBlock === Composer.Empty) {
                    viewedLayerBlock = AnimatedDrawBlock(fadeAnimatable, 18)
                    composer.updateRememberedValue(viewedLayerBlock)
                }

                composer.endReplaceGroup()
                // A white bold label whose graphics layer uses the remembered block, so it fades
                // along with fadeAnimatable.
                Text(
                    "Просмотрено",
                    Modifier.graphicsLayer(viewedLayerBlock as GraphicsLayerScope.() -> Unit),
                    white,
                    0L,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    196998,
                    0,
                    131032
                )
                // The column node has to be closed before its replace group ends; swapping these
                // two calls would break the group nesting.
                composer.endNode()
                composer.endReplaceGroup()
            } else if (errorState.value) {
                composer.startReplaceGroup(673587417)
                val white2 = Color.White
                val sp = 14.sp
                // The error text sits at the bottom centre, padded 32 dp on every side.
                val bottomModifier = with(boxScopeInstance) { Modifier.align(Alignment.BottomCenter) }.padding(32.dp)
                // This is shown only when isViewed is false and errorState is true. The text says
                // the media could not be opened and was not deleted.
                Text(
                    "Не удалось открыть медиа. Оно не удалено.",
                    bottomModifier,
                    white2,
                    sp,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3462,
                    0,
                    131056
                )
                composer.endReplaceGroup()
            } else {
                // The empty group gives the "no overlay" case its own key. Moving from either text
                // branch to this one removes the old text through the key change.
                composer.startReplaceGroup(673861302)
                composer.endReplaceGroup()
            }

            // This closes the outer black box opened at the top of the body and must be the last
            // endNode.
            composer.endNode()
            // This pairs with the traceEventStart above and runs only while a trace is recording.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the composer keeps everything emitted last time up to the end of this
            // group.
            composer.skipToGroupEnd()
        }
    }
}
