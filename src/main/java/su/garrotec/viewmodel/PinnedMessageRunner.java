/*
 * Defers one of two pinned-message updates; the order of the constructor arguments, not an
 * explicit kind, decides which.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Either runs the pin callback or stores the message as pinned, depending on kind.
public final class PinnedMessageRunner implements Function0 {
    public final int kind;
    public final GarrotecViewModel model;
    public final Message message;

    /**
     * Putting the message first selects kind 0, which hands the message to onPinned.
     */
    public PinnedMessageRunner(Message message, GarrotecViewModel model) {
        this.kind = 0;
        this.message = message;
        this.model = model;
    }

    /**
     * Putting the model first selects kind 1, which stores the message through setPinnedMessage.
     * Swapping the two arguments at a call site therefore switches behaviour.
     */
    public PinnedMessageRunner(GarrotecViewModel model, Message message) {
        this.kind = 1;
        this.model = model;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.model.onPinned(this.message); return Unit.INSTANCE;
            default:
                this.model.setPinnedMessage(this.message);
                return Unit.INSTANCE;
        }
    }
}
