package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import su.garrotec.GarrotecApplication;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Click handler that starts a SubmitExplanationRequest in the given scope with the payload and
 * chat states.
 */
public final class LaunchChatJob implements Function0 {
    public final CoroutineScope scope;
    public final MutableState chatState;
    public final GarrotecApplication viewModel;
    public final JSONObject payload;
    public final MutableState chatContext;
    public final MutableState inputText;
    public final MutableState isSending;
    public final MutableState attachments;
    public final MutableState replyTo;
    public final MutableState isLoading;
    public final MutableState typing;
    public final MutableState selectedUser;
    public final MutableState selectedChat;

    public LaunchChatJob(CoroutineScope var1, MutableState var2, GarrotecApplication var3, JSONObject var4, MutableState var5, MutableState var6, MutableState var7, MutableState var8, MutableState var9, MutableState var10, MutableState var11, MutableState var12, MutableState var13) {
        this.scope = var1;
        this.chatState = var2;
        this.viewModel = var3;
        this.payload = var4;
        this.chatContext = var5;
        this.inputText = var6;
        this.isSending = var7;
        this.attachments = var8;
        this.replyTo = var9;
        this.isLoading = var10;
        this.typing = var11;
        this.selectedUser = var12;
        this.selectedChat = var13;
    }

    @Override
    public final Object invoke() {
        JSONObject var1 = this.payload;
        MutableState var14 = this.selectedUser;
        MutableState var13 = this.selectedChat;
        MutableState var3 = this.chatState;
        GarrotecApplication var2 = this.viewModel;
        MutableState var4 = this.chatContext;
        MutableState var5 = this.inputText;
        MutableState var6 = this.isSending;
        MutableState var7 = this.attachments;
        MutableState var8 = this.replyTo;
        MutableState var9 = this.isLoading;
        MutableState var10 = this.typing;
        // The constructor order differs from the field order: selectedUser goes before
        // selectedChat, and the trailing null is the continuation argument.
        SubmitExplanationRequest var15 = new SubmitExplanationRequest(var3, var2, var1, var4, var5, var6, var7, var8, var9, var10, var14, var13);
        // Passes only the scope and the block; mask 3 leaves the middle arguments at their
        // defaults.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, var15);
        return Unit.INSTANCE;
    }
}
