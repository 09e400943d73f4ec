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
    public final MutableState loadingState;
    public final GarrotecApplication app;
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

    public LaunchChatJob(CoroutineScope scope, MutableState loadingState, GarrotecApplication app, JSONObject caseJson, MutableState sideState, MutableState bodyState, MutableState referenceState, MutableState consentState, MutableState openCaseState, MutableState pageState, MutableState reportsState, MutableState moreState, MutableState messageState) {
        this.scope = scope;
        this.loadingState = loadingState;
        this.app = app;
        this.payload = caseJson;
        this.chatContext = sideState;
        this.inputText = bodyState;
        this.isSending = referenceState;
        this.attachments = consentState;
        this.replyTo = openCaseState;
        this.isLoading = pageState;
        this.typing = reportsState;
        this.selectedUser = moreState;
        this.selectedChat = messageState;
    }

    @Override
    public final Object invoke() {
        JSONObject caseJson = this.payload;
        MutableState moreState = this.selectedUser;
        MutableState messageState = this.selectedChat;
        MutableState loadingState = this.loadingState;
        GarrotecApplication app = this.app;
        MutableState sideState = this.chatContext;
        MutableState bodyState = this.inputText;
        MutableState referenceState = this.isSending;
        MutableState consentState = this.attachments;
        MutableState openCaseState = this.replyTo;
        MutableState pageState = this.isLoading;
        MutableState reportsState = this.typing;
        // The constructor order differs from the field order: selectedUser goes before
        // selectedChat, and the trailing null is the continuation argument.
        SubmitExplanationRequest block = new SubmitExplanationRequest(loadingState, app, caseJson, sideState, bodyState, referenceState, consentState, openCaseState, pageState, reportsState, moreState, messageState);
        // Passes only the scope and the block; mask 3 leaves the middle arguments at their
        // defaults.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
    }
}
