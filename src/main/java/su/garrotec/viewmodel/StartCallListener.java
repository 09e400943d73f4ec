/*
 * Bridges a one-argument result into the call offer. invoke casts the result to String and passes
 * it, last, to StartCallKt.sendCallOffer together with the view model, context, callId, scope,
 * peerPk and video flag captured at construction, then returns Unit.
 */
package su.garrotec.viewmodel;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Receives the call setup result and hands it on together with the captured call details.
public final class StartCallListener implements Function1 {

    public final GarrotecViewModel viewModel;
    public final Context context;
    public final String callId;
    public final CoroutineScope scope;
    public final String peerPk;
    public final boolean isVideo;

    public StartCallListener(GarrotecViewModel viewModel, Context context, String callId, CoroutineScope scope, String peerPk, boolean isVideo) {
        this.viewModel = viewModel;
        this.context = context;
        this.callId = callId;
        this.scope = scope;
        this.peerPk = peerPk;
        this.isVideo = isVideo;
    }

    @Override
    public Object invoke(Object result) {
        // A non-String result fails this cast with ClassCastException before any offer is sent;
        // null passes through as null.
        String value = (String) result;
        final CoroutineScope scope = this.scope;
        final String peerPk = this.peerPk;
        StartCallKt.sendCallOffer(this.viewModel, this.context, this.callId, scope, peerPk, this.isVideo, value); return kotlin.Unit.INSTANCE;
    }
}
