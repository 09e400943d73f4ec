package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.network.GarrotecAPI;

import app.attachment.PendingRequest;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * A click handler where kind 0 launches the approve job and any other value launches the decline
 * job.
 */
public final class LogoutAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState busy;
    public final Context context;
    public final GarrotecAPI api;
    public final PendingRequest request;
    public final MutableState errorMsg;
    public final int kind;

    /**
     * The argument order differs from the field order; callers must pass the request second and
     * the scope sixth.
     */
    public LogoutAction(int i, PendingRequest viewModel, Context context, MutableState busy, MutableState errorMsg, CoroutineScope scope, GarrotecAPI api) {
        this.kind = i;
        this.scope = scope;
        this.busy = busy;
        this.context = context;
        this.api = api;
        this.request = viewModel;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object invoke() {
        // Both branches clear busy before launching, so any earlier state is dropped before the
        // job reports.
        switch (kind) {
            case 0:
                busy.setValue(null);
                // The job receives errorMsg but not busy, so only the error state is passed on to
                // it.
                BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, cont) -> ApproveDeviceJobKt.ApproveDeviceJob(context, api, request, errorMsg, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
            default:
                busy.setValue(null);
                BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, cont) -> DeclineDeviceJobKt.DeclineDeviceJob(context, api, request, errorMsg, (kotlin.coroutines.Continuation) cont));
                return Unit.INSTANCE;
        }
    }
}
