/*
 * Starts a background request from a UI callback. invoke sets the loading state to true and
 * empties the query state synchronously, then launches a coroutine in the captured scope that runs
 * LoginCheckSuspend. The variant only picks the boolean handed to LoginCheckSuspend. Every other
 * argument is the same captured state, so the coroutine receives the same loading, query and
 * message holders that the UI reads.
 */
package app.ui;

import app.attachment.PendingRequest;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class LaunchRequestAction implements Function0<Unit> {
    // 0 launches the request with the flag set, anything else without it
    public final int variant;
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState query;
    public final SnapshotStateList messages;
    public final PendingRequest session;
    public final GarrotecViewModel viewModel;
    /**
     * The text to send is captured here as a plain string, so emptying the query state in invoke
     * does not lose it.
     */
    public final String input;
    public final Context context;
    public final GarrotecAPI api;

    public LaunchRequestAction(CoroutineScope scope, MutableState loading, MutableState query, SnapshotStateList messages,
            PendingRequest session, GarrotecViewModel viewModel, String input, Context context, GarrotecAPI api, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.loading = loading;
        this.query = query;
        this.messages = messages;
        this.session = session;
        this.viewModel = viewModel;
        this.input = input;
        this.context = context;
        this.api = api;
    }

    @Override
    public final Unit invoke() {
        switch (variant) {
            case 0:
                {
                    PendingRequest session = this.session;
                    GarrotecViewModel model = viewModel;
                    Boolean b = Boolean.TRUE;
                    MutableState loading = this.loading;
                    // Loading and query are set before the launch, so the UI sees the change at
                    // once rather than whenever the coroutine is first dispatched.
                    loading.setValue(b);
                    MutableState query = this.query;
                    query.setValue("");
                    // The lambda ignores its first argument and forwards only the continuation, so
                    // the scope passed by the coroutine builder plays no part in the work.
                    kotlin.jvm.functions.Function2 block = (s, cont) -> new LoginCheckSuspend(messages, session, model, true, input, context, api, loading, query).run((kotlin.coroutines.Continuation) cont);
                    // EmptyCoroutineContext adds nothing to the scope's own context, and DEFAULT
                    // start schedules the block immediately. The returned Job is dropped, so this
                    // action keeps no handle with which to cancel the request.
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
                    return Unit.INSTANCE;
                }
            default:
                {
                    PendingRequest session = this.session;
                    GarrotecViewModel model = viewModel;
                    Boolean b = Boolean.TRUE;
                    MutableState loading = this.loading;
                    loading.setValue(b);
                    MutableState query = this.query;
                    query.setValue("");
                    kotlin.jvm.functions.Function2 block = (s, cont) -> new LoginCheckSuspend(messages, session, model, false, input, context, api, loading, query).run((kotlin.coroutines.Continuation) cont);
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
                    return Unit.INSTANCE;
                }
        }
    }
}
