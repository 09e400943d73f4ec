/*
 * Click callback that starts a coroutine in the given scope to run SubmitExplanationRequest,
 * handing it the application, the case JSON and ten Compose states. invoke returns as soon as the
 * coroutine is launched, and the request work and any state updates happen inside that coroutine.
 * A new request block is built on every call, so repeated clicks launch independent coroutines.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

import su.garrotec.GarrotecApplication;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchChatJob implements Function0 {
    public final CoroutineScope scope;
    public final MutableState loadingState;
    public final GarrotecApplication app;
    /**
     * The same JSONObject instance is given to every request block built by this callback.
     */
    public final JSONObject payload;
    public final MutableState sideState;
    public final MutableState bodyState;
    public final MutableState referenceState;
    public final MutableState consentState;
    public final MutableState openCaseState;
    public final MutableState pageState;
    public final MutableState reportsState;
    public final MutableState moreState;
    public final MutableState messageState;

    public LaunchChatJob(CoroutineScope scope, MutableState loadingState, GarrotecApplication app, JSONObject caseJson, MutableState sideState, MutableState bodyState, MutableState referenceState, MutableState consentState, MutableState openCaseState, MutableState pageState, MutableState reportsState, MutableState moreState, MutableState messageState) {
        this.scope = scope;
        this.loadingState = loadingState;
        this.app = app;
        this.payload = caseJson;
        this.sideState = sideState;
        this.bodyState = bodyState;
        this.referenceState = referenceState;
        this.consentState = consentState;
        this.openCaseState = openCaseState;
        this.pageState = pageState;
        this.reportsState = reportsState;
        this.moreState = moreState;
        this.messageState = messageState;
    }

    @Override
    public final Object invoke() {
        JSONObject caseJson = this.payload;
        MutableState moreState = this.moreState;
        MutableState messageState = this.messageState;
        MutableState loadingState = this.loadingState;
        GarrotecApplication app = this.app;
        MutableState sideState = this.sideState;
        MutableState bodyState = this.bodyState;
        MutableState referenceState = this.referenceState;
        MutableState consentState = this.consentState;
        MutableState openCaseState = this.openCaseState;
        MutableState pageState = this.pageState;
        MutableState reportsState = this.reportsState;
        // This order differs from the field order and must match SubmitExplanationRequest's
        // constructor: loading state, app and case come first, then the remaining states, with
        // more and message last.
        SubmitExplanationRequest block = new SubmitExplanationRequest(loadingState, app, caseJson, sideState, bodyState, referenceState, consentState, openCaseState, pageState, reportsState, moreState, messageState);
        // EmptyCoroutineContext adds nothing to the scope's context, and DEFAULT schedules the
        // block at once. The returned Job is dropped, so the work can be stopped only by
        // cancelling the scope.
        BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
    }
}
