/*
 * Wraps a message as a one-argument Kotlin function that compares it with the Message passed to
 * invoke() using ViewModelCallbacks.isSameMessage, and returns that method's result.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function1;

public final class MessageSendCallback implements Function1 {
    // selects the call made by invoke()
    public final int variant;
    public final Message message;

    public MessageSendCallback(Message message, int variant) {
        this.variant = variant;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each branch makes the same call, so the variant does not change the result. A non-null
        // argument that is not a Message fails the cast with ClassCastException.
        switch (this.variant) {
            case 0:
                return ViewModelCallbacks.isSameMessage(this.message, (Message) obj);
            case 1:
                return ViewModelCallbacks.isSameMessage(this.message, (Message) obj);
            default:
                return ViewModelCallbacks.isSameMessage(this.message, (Message) obj);
        }
    }
}
