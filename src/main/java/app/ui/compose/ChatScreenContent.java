/*
 * Renders the chat's emoji panel inside a composition. It reads the current message list and hands
 * ChatComposerNeon.ChatEmojiPanel four callbacks: select, close, send and a further action. Each
 * callback is cached in the composition's slot table and rebuilt only when one of the inputs it is
 * checked against changes, so recompositions reuse the same lambda instances. The callbacks
 * capture the same states, view model, context and haptic handle that the fields hold.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

import app.camera.usecase.ComposeUtils;
import ui.chat.ChatComposerNeon;
import ui.chat.NeonPalette;
import ui.chat.RecentEmojiStore;
import ui.chat.SwitchLambda2;

public final class ChatScreenContent implements Function2 {
   public final RecentEmojiStore dependencies;
   public final GarrotecViewModel viewModel;
   public final HapticFeedback haptic;
   public final MutableState messages;
   public final MutableState pinnedState;
   public final Context context;
   public final MutableIntState scrollIndex;
   public final MutableState draftState;
   public final MutableIntState selectionIndex;
   public final NeonPalette owner;
   public final MutableState pendingState;
   public final MutableState searchState;
   public final MutableState inputState;

   public ChatScreenContent(NeonPalette owner, MutableState searchState, RecentEmojiStore dependencies, MutableState messages, HapticFeedback haptic, GarrotecViewModel viewModel, Context context, MutableIntState scrollIndex, MutableState inputState, MutableIntState selectionIndex, MutableState pinnedState, MutableState draftState, MutableState pendingState) {
      this.owner = owner;
      this.searchState = searchState;
      this.dependencies = dependencies;
      this.messages = messages;
      this.haptic = haptic;
      this.viewModel = viewModel;
      this.context = context;
      this.scrollIndex = scrollIndex;
      this.inputState = inputState;
      this.selectionIndex = selectionIndex;
      this.pinnedState = pinnedState;
      this.draftState = draftState;
      this.pendingState = pendingState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // The low two bits of the changed mask equal 2 when the caller reports no change, and only
      // then, if the composer is also skipping, is the body skipped. For example, changed = 2
      // while skipping jumps to the group end, while changed = 3 or a non-skipping composer runs
      // the full body.
      if (((changed & 3) != 2 || !composer.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(691193528, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2527)");
         }

         List messageList = (List)this.messages.getValue();
         composer.startReplaceGroup(22686312);
         // The checks are joined with | rather than || so that every changed call runs: each one
         // reads and stores a slot, and short-circuiting would leave later slots out of step on
         // the next pass.
         boolean selectChanged = composer.changed(this.searchState) | composer.changedInstance(this.dependencies) | composer.changed(this.messages);
         // rememberedValue reads the next slot in order, so the select, close, send and action
         // values must keep this order across recompositions.
         Object rememberedSelect = composer.rememberedValue();
         if (selectChanged || rememberedSelect == Composer.Companion.getEmpty()) {
            rememberedSelect = new SwitchLambda2(this.dependencies, this.searchState, this.messages, 26);
            composer.updateRememberedValue(rememberedSelect);
         }

         Function1 selectCallback = (Function1)rememberedSelect;
         boolean searchChanged = ComposeUtils.changedState(composer, 22740444, this.searchState);
         Object rememberedClose = composer.rememberedValue();
         // The close callback depends only on searchState, as judged by ComposeUtils.changedState,
         // and is rebuilt when that reports a change or when the slot is still empty.
         if (searchChanged || rememberedClose == Composer.Companion.getEmpty()) {
            rememberedClose = new StateActionCallback(29, this.searchState);
            composer.updateRememberedValue(rememberedClose);
         }

         Function0 closeCallback = (Function0)rememberedClose;
         composer.endReplaceGroup();
         composer.startReplaceGroup(22695753);
         // Rebuilt when any checked input differs from the value stored on the last pass; the
         // first composition finds the empty marker and always builds it.
         boolean sendChanged = composer.changedInstance(this.haptic) | composer.changedInstance(this.viewModel) | composer.changedInstance(this.context) | composer.changed(this.scrollIndex) | composer.changed(this.inputState) | composer.changed(this.selectionIndex) | composer.changedInstance(this.dependencies) | composer.changed(this.messages);
         Object rememberedSend = composer.rememberedValue();
         if (sendChanged || rememberedSend == Composer.Companion.getEmpty()) {
            SendMessageHandler sendHandler = new SendMessageHandler(this.haptic, this.viewModel, this.context, this.dependencies, this.pinnedState, this.draftState, this.pendingState, this.scrollIndex, this.inputState, this.selectionIndex, this.messages);
            composer.updateRememberedValue(sendHandler);
            rememberedSend = sendHandler;
         }

         Function1 sendCallback = (Function1)rememberedSend;
         composer.endReplaceGroup();
         // Each startReplaceGroup key pairs with the following endReplaceGroup, which keeps the
         // remembered slots of the send and action callbacks in their own groups.
         composer.startReplaceGroup(22719894);
         boolean instancesChanged = composer.changedInstance(this.haptic) | composer.changedInstance(this.viewModel) | composer.changedInstance(this.context) | composer.changedInstance(this.dependencies);
         boolean actionChanged = composer.changed(this.messages) | instancesChanged;
         Object rememberedAction = composer.rememberedValue();
         if (actionChanged || rememberedAction == Composer.Companion.getEmpty()) {
            ActionHandler actionHandler = new ActionHandler(this.haptic, this.viewModel, this.context, this.dependencies, this.pinnedState, this.draftState, this.pendingState, this.messages);
            composer.updateRememberedValue(actionHandler);
            rememberedAction = actionHandler;
         }

         Function1 actionCallback = (Function1)rememberedAction;
         composer.endReplaceGroup();
         // The fourth argument is passed as null and the changed mask as 0, so the panel compares
         // every argument itself instead of relying on caller flags.
         ChatComposerNeon.ChatEmojiPanel(this.owner, messageList, selectCallback, null, closeCallback, sendCallback, actionCallback, composer, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
