/*
 * Routes each value collected from a flow to one of two suspending handlers, chosen by kind at
 * construction. Kind 0 sends PresenceUpdate values to AppDependencies.handlePresence, and any
 * other kind sends NewMessage values to ChatPreviewCache.publishMessagePreview. The source must be
 * the matching receiver, or the cast in emit throws.
 */
package app.chat.ui;

import su.garrotec.network2.NewMessage;
import su.garrotec.network2.PresenceUpdate;

import app.chat.ChatPreviewCache;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowEmitterAdapter implements FlowCollector {
    public final int kind;
    public final Object source;

    public FlowEmitterAdapter(Object source, int i) {
        this.kind = i;
        this.source = source;
    }

    @Override
    public final Object emit(Object it, Continuation continuation) {
        switch (this.kind) {
            case 0:
                Object handlePresence = AppDependencies.handlePresence((AppDependencies) this.source, (PresenceUpdate) it, continuation);
                // When the handler suspends it returns the COROUTINE_SUSPENDED marker, which must
                // be passed back so the collector suspends too. Otherwise emit completes with
                // Unit.
                if (handlePresence == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return handlePresence;
                }
                return Unit.INSTANCE;
            default:
                Object publishMessagePreview = ChatPreviewCache.publishMessagePreview((ChatPreviewCache) this.source, (NewMessage) it, continuation);
                if (publishMessagePreview == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return publishMessagePreview;
                }
                return Unit.INSTANCE;
        }
    }
}
