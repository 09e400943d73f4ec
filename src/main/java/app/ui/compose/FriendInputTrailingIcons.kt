/*
 * Draws the trailing icons of a friend-input field as one horizontal row: a paste button while the
 * text is empty, and a submit button once it holds text. The class is a two-argument function, so
 * it can be passed straight in as composable content. Each pass emits the row node and then adds
 * the buttons inside replace groups. Each button's click action is kept in the composer's
 * remembered slots and rebuilt only when the instance it depends on changes. The body reads
 * inputText during composition, so a change to that state recomposes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import app.camera2.DeferredAction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.Dp
import app.ui.compose.ComposeNodeHelper
import app.compose.ModifierHelper
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize

class FriendInputTrailingIcons(val clipboard: ClipboardManager, val viewModel: GarrotecViewModel, val inputText: MutableState<String>, val sending: MutableState<String?>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
      // When the caller's change bits match this pattern and the composer allows skipping, nothing
      // is re-emitted and the row from the last pass stays as it was.
      if ((changed and 3) == 2 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         if (isTraceInProgress()) {
            traceEventStart(-1121414961, changed, -1, "su.garrotec.ui.screens.AddFriendDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecScreenDialogs.kt:524)")
         }

         val centerVertically = Alignment.Companion.CenterVertically
         val companion = Modifier.Companion
         val start = Arrangement.Start
         val rowMeasurePolicy = rowMeasurePolicy(start, centerVertically, composer, 48)
         val compoundKeyHash = composer.compoundKeyHash
         val currentCompositionLocalMap = composer.currentCompositionLocalMap
         val modifier = composer.materialize(companion)
         val nodeCompanion = ComposeUiNode.Companion
         val constructor = nodeCompanion.Constructor
         // A layout node can only be emitted through a composer that has an applier, so a missing
         // applier fails here.
         if (composer.applier == null) {
            invalidApplier()
         }
         composer.startReusableNode()
         // On the first composition the row node is created; on later passes the existing node is
         // reused in place.
         if (composer.inserting) {
            composer.createNode(constructor)
         } else {
            composer.useNode()
         }

         val nodeComposer = composer
         val setCompositeKeyHash = ComposeNodeHelper.setPolicyAndLocals(nodeCompanion, nodeComposer, rowMeasurePolicy, nodeComposer, currentCompositionLocalMap)
         // The key hash is written only on insert or when the remembered value differs, so
         // unchanged passes skip that node update.
         if (nodeComposer.inserting || nodeComposer.rememberedValue() != compoundKeyHash) {
            ComposeNodeHelper.applyCompositeKeyHash(compoundKeyHash, nodeComposer, compoundKeyHash, setCompositeKeyHash)
         }

         Updater<ComposeUiNode>(nodeComposer).set(modifier, nodeCompanion.SetModifier)
         val rowScope = RowScopeInstance
         composer.startReplaceGroup(131913743)
         // The paste button is emitted only while the input is exactly empty, so it disappears as
         // soon as any text is typed or pasted.
         if (this.inputText.value == "") {
            composer.startReplaceGroup(131916943)
            val clipboardChanged = composer.changedInstance(this.clipboard)
            var onPaste: Any? = composer.rememberedValue()
            // Only the clipboard instance is compared; the action is rebuilt when the clipboard
            // changes or the slot is still empty, and a new inputText instance alone does not
            // rebuild it.
            if (clipboardChanged || onPaste === Composer.Companion.Empty) {
               onPaste = DeferredAction(26, this.clipboard, this.inputText)
               composer.updateRememberedValue(onPaste)
            }

            composer.endReplaceGroup()
            IconButton(onPaste as Function0<Unit>, size_3ABfNKs(companion, Dp(36.0F)), false, null, null, DialogIcons.pasteIcon, composer, 196656, 28)
         }

         // Closes the previous group, opens the next one and yields the current input
         val hasText = (ModifierHelper.rememberedText(composer, 131934445, this.inputText) as String).length > 0
         // The submit branch depends on the helper's returned string being non-empty, not on
         // inputText directly.
         if (hasText) {
            composer.startReplaceGroup(131937746)
            val viewModelChanged = composer.changedInstance(this.viewModel)
            var onSubmit: Any? = composer.rememberedValue()
            // The submit action captures viewModel, inputText and sending, but it is rebuilt only
            // when the view model instance changes or the slot is empty.
            if (viewModelChanged || onSubmit === Composer.Companion.Empty) {
               onSubmit = ViewModelStateAction(this.viewModel, this.inputText, this.sending, 7)
               composer.updateRememberedValue(onSubmit)
            }

            composer.endReplaceGroup()
            IconButton(onSubmit as Function0<Unit>, size_3ABfNKs(companion, Dp(36.0F)), false, null, null, DialogIcons.submitIcon, composer, 196656, 28)
         }

         // The trace event started at the top is closed only when the helper reports true.
         if (ComposeNodeHelper.endRowAndCheckTrace(composer)) {
            traceEventEnd()
         }
      }
   }
}
