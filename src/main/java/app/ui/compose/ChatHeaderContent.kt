/*
 * Renders a column that warns the user about the current chat's contact. The column holds a line
 * of text built from the chat name, a 14-unit spacer, then a rounded clickable surface whose
 * colors follow the selected state and whose inner content comes from HeaderTextContent. The
 * selected and hidden states are shared with that inner content. A remembered BooleanStateAction
 * bound to selected serves as the surface's click handler. The column's layout node is opened
 * before the children are emitted and closed with endNode after the surface, so every child lands
 * inside it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import su.garrotec.viewmodel.GarrotecViewModel
import app.compose.ModifierHelpers
import app.camera.usecase.ComposeUtils
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.ui.unit.sp

/**
 * selected and hidden are read during composition, so a change to either recomposes this content.
 * Both are also passed on to the surface's inner content.
 */
class ChatHeaderContent(
    private val viewModel: GarrotecViewModel,
    private val selected: MutableState<Boolean>,
    private val hidden: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body is skipped only when changed and 3 equals 2 and the composer can skip; changed
        // = 2 skips, while changed = 0 runs the body.
        if ((changed and 3) == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(1740150598, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:1730)")
        }
        // The measure policy stacks the children from the top and aligns them to the start edge.
        val it =
            columnMeasurePolicy(
                androidx.compose.foundation.layout.Arrangement.Top,
                androidx.compose.ui.Alignment.Companion.Start,
                composer,
                0,
            )
        val str = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val materialized =
            composer.materialize(
                androidx.compose.ui.Modifier.Companion,
            )
        val constructor = androidx.compose.ui.node.ComposeUiNode.Companion.Constructor
        if (composer.applier == null) {
            invalidApplier()
        }
        // Opens a reusable node, creates it when inserting and reuses it otherwise. The measure
        // policy, locals, key and modifier are then applied before any child is emitted.
        composer.startReusableNode()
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
                it,
                composerConstructorImpl,
                currentCompositionLocalMap,
            )
        if (composerConstructorImpl.inserting || (composerConstructorImpl.rememberedValue() != str)) {
            ComposeNodeHelper.updateNodeKey(
                str,
                composerConstructorImpl,
                str,
                initNodeUpdater,
            )
        }
        Updater<androidx.compose.ui.node.ComposeUiNode>(composerConstructorImpl).set(materialized, androidx.compose.ui.node.ComposeUiNode.Companion
                .SetModifier)
        val columnScope = androidx.compose.foundation.layout.ColumnScopeInstance
        // The message is the current chat name followed by fixed Russian text saying that person
        // will no longer be able to message you, add you as a friend or see your presence. It is
        // drawn in the rose accent at 13 sp with an 18 sp line height.
        Text__4IGK_g(
            ComposeUtils.concatTwo(viewModel.getCurrentChatName(), " больше не сможет вам писать, добавлять вас в друзья или видеть ваш presence."),
            null,
            app.theme.ThemeAccents.accentRose,
            13.sp,
            null,
            null,
            null,
            0L,
            null,
            null,
            18.sp,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            3072,
            6,
            130034,
        )
        ModifierHelpers.ModifierHelper.spacer(
            14f,
            androidx.compose.ui.Modifier.Companion,
            composer,
            6,
        )
        // The same value 12 sets the surface's corner radius in dp and is also passed to the
        // padded helper.
        val corner = 12f
        val shape =
            RoundedCornerShape_0680j_4(androidx.compose.ui.unit.Dp(corner), )
        // Worked case: selected = true gives a peach fill at 8% alpha and a 1 dp peach border at
        // 30% alpha. selected = false gives the glass accent fill and a white border at 6% alpha.
        val containerColor =
            if (selected.value) {
                app.theme.ThemeAccents.accentPeach.copy(alpha = 0.08f)
            } else {
                app.theme.ThemeAccents.accentGlass
            }
        val border =
            BorderStroke(androidx.compose.ui.unit.Dp(1f), if (selected.value) {
                    app.theme.ThemeAccents.accentPeach.copy(alpha = 0.30f)
                } else {
                    androidx.compose.ui.graphics.Color.White.copy(alpha = 0.06f)
                }, )
        val padded =
            ModifierHelpers.ModifierHelper
                .padded(
                    androidx.compose.ui.Modifier.Companion.fillMaxWidth(),
                    corner,
                )
        // The surface accepts clicks only while ReactionHelpers.readFlag(hidden) returns false.
        val enabled = !ReactionHelpers.readFlag(hidden)
        // The replace group gives the remembered handler a fixed slot, so the Composer.Empty check
        // below finds the stored value again on later passes.
        composer.startReplaceGroup(40558050)
        // The click handler is created once and kept across recompositions.
        var value = composer.rememberedValue()
        if (value == androidx.compose.runtime.Composer.Companion
                .Empty
        ) {
            value = BooleanStateAction(23, selected)
            composer.updateRememberedValue(value)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = value as Function0<Unit>
        composer.endReplaceGroup()
        // This fixed key lets rememberComposableLambda keep the same lambda instance in this slot
        // across recompositions.
        val seed2 = 1369131285
        Surface_T9BRK9s(
            padded.clickable(enabled = enabled, onClick = onClick),
            shape,
            containerColor,
            0L,
            0f,
            0f,
            border,
            rememberComposableLambda(
                seed2,
                true,
                HeaderTextContent(selected, hidden),
                composer,
                54,
            ),
            composer,
            12582912,
            56,
        )
        // Closes the column node opened before the text, with the surface as its last child.
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
