package su.garrotec.viewmodel;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Receives the call setup result and hands it on together with the captured call details.
public final class StartCallListener implements Function1 {

    /**
     * Every call detail is captured at creation so the result can be handled later with the same
     * values.
     */
    public final GarrotecViewModel viewModel;
    public final Context context;
    public final String callId;
    public final CoroutineScope peer;
    public final String title;
    public final boolean isVideo;

    public StartCallListener(GarrotecViewModel viewModel, Context context, String callId, CoroutineScope peer, String title, boolean isVideo) {
        this.viewModel = viewModel;
        this.context = context;
        this.callId = callId;
        this.peer = peer;
        this.title = title;
        this.isVideo = isVideo;
    }

    /**
     * The result is cast to String; any other type throws ClassCastException.
     */
    @Override
    public Object invoke(Object result) {
        // A null result passes the cast and is handed on as null.
        String value = (String) result;
        final CoroutineScope peer = this.peer;
        final String title = this.title;
        StartCallKt.sendCallOffer(this.viewModel, this.context, this.callId, peer, title, this.isVideo, value); return kotlin.Unit.INSTANCE;
    }
}
