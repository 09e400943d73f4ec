/*
 * Acts as a no-argument callback that launches one chat coroutine in the given scope. With variant
 * 0 it launches a CloseChatTask built from the chat, messages, draft and loading states; otherwise
 * it launches a ReportChatTask for the chat held in chatState. The report path reads that chat
 * when invoked rather than at construction, so it targets whatever chat the state holds at click
 * time.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import su.garrotec.GarrotecApplication;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ChatLoadAction implements Function0 {
   public final GarrotecApplication app;
   public final CoroutineScope scope;
   public final MutableState chatState;
   public final MutableState draftState;
   public final MutableState messagesState;
   public final MutableState loadingState;

   public final int variant;

   public ChatLoadAction(CoroutineScope scope, MutableState chatState, MutableState messagesState, GarrotecApplication app, MutableState draftState, MutableState loadingState, int variant) {
      this.variant = variant;
      this.scope = scope;
      this.chatState = chatState;
      this.messagesState = messagesState;
      this.app = app;
      this.draftState = draftState;
      this.loadingState = loadingState;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            CloseChatTask closeTask = new CloseChatTask(this.chatState, this.messagesState, this.app, this.draftState, this.loadingState, null);
            BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, closeTask);
            break;
         default:
            // With no chat loaded, the report branch launches nothing and invoke just returns
            // Unit.
            MutableState chatState = this.chatState;
            JSONObject chat = (JSONObject)chatState.getValue();
            if (chat == null) {
               break;
            }

            String chatId = chat.optString("id");
            if (chatId == null) {
               break;
            }

            // The task gets both the extracted id and chatState itself, and it is launched with no
            // extra context and a default start, so invoke does not wait for it.
            ReportChatTask reportTask = new ReportChatTask(this.messagesState, this.app, chatId, this.draftState, this.loadingState, chatState, null);
            BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, reportTask);
      }

      return Unit.INSTANCE;
   }
}
