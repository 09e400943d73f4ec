/*
 * Serves as a no-argument callback that starts one background load in the given coroutine scope
 * each time it is invoked. The variant picks the task, and both tasks receive the same store,
 * scope, three mutable states and application object, so one launcher type covers two actions that
 * share their inputs.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.GarrotecApplication;

import app.invite.InviteStore;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ChatActionLauncher implements Function0 {
   public final GarrotecApplication app;
   public final InviteStore chatRepository;
   public final CoroutineScope scope;
   public final MutableState messagesState;
   public final MutableState statusState;
   public final MutableState flagState;

   /**
    * Zero launches LoadConversationsTask; every other value launches InvitesLoadCoroutine.
    */
   public final int variant;

   public ChatActionLauncher(CoroutineScope scope, InviteStore chatRepository, MutableState messagesState, MutableState statusState, GarrotecApplication app, MutableState flagState, int variant) {
      this.variant = variant;
      this.scope = scope;
      this.chatRepository = chatRepository;
      this.messagesState = messagesState;
      this.statusState = statusState;
      this.app = app;
      this.flagState = flagState;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            LoadConversationsTask loadTask = new LoadConversationsTask(this.chatRepository, this.scope, this.messagesState, this.statusState, this.app, this.flagState, null);
            // EmptyCoroutineContext adds nothing to the scope's own context and
            // CoroutineStart.DEFAULT schedules the task at once; invoke returns without waiting
            // for it, and each call starts a separate coroutine.
            BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, loadTask);
            break;
         default:
            InvitesLoadCoroutine reloadTask = new InvitesLoadCoroutine(this.chatRepository, this.scope, this.messagesState, this.statusState, this.app, this.flagState);
            BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, reloadTask);
      }

      return Unit.INSTANCE;
   }
}
