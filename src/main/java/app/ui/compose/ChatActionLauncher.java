package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.GarrotecApplication;

import app.invite.InviteStore;

/**
 * Callback that launches a conversation load on the scope: variant 0 runs the first load and any
 * other variant runs a reload, both with the same shared states.
 */
public final class ChatActionLauncher implements Function0 {
   public final GarrotecApplication app;
   public final InviteStore chatRepository;
   public final r4.E_2 scope;
   public final MutableState messagesState;
   public final MutableState statusState;
   public final MutableState flagState;

   public final int variant;

   public ChatActionLauncher(r4.E_2 scope, InviteStore chatRepository, MutableState messagesState, MutableState statusState, GarrotecApplication app, MutableState flagState, int variant) {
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
            // The argument 3 lets the launch use its default context and start mode.
            r4.H_2.k(this.scope, null, loadTask, 3);
            break;
         default:
            ReloadConversationsTask reloadTask = new ReloadConversationsTask(this.chatRepository, this.scope, this.messagesState, this.statusState, this.app, this.flagState, null);
            r4.H_2.k(this.scope, null, reloadTask, 3);
      }

      return Unit.INSTANCE;
   }
}
