/*
 * Wraps one deferred live-packet send as a no-argument function: toPk, the text and the sequence
 * number are captured at construction and passed to the forwarder's view model when invoked.
 */
package app.link;

import kotlin.jvm.functions.Function0;

public final class LivePacketCall implements Function0 {
    public final MessageForwarder appController;
    public final String toPk;
    public final String text;
    public final int sequence;

    public LivePacketCall(MessageForwarder appController, String toPk, String text, int sequence) {
        this.appController = appController;
        this.toPk = toPk;
        this.text = text;
        this.sequence = sequence;
    }

    public final Object invoke() {
        // Returns whatever sendLivePacket returns.
        return this.appController.viewModel.sendLivePacket(this.toPk, this.text, this.sequence);
    }
}
