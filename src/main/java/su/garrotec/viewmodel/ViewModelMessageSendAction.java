/*
 * Captures everything needed to build an outgoing chat message. When invoked, it passes all eight
 * captured values, in constructor order, to prepareOutgoingText and returns that call's result.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class ViewModelMessageSendAction implements Function0 {
    public final boolean flag;
    public final String text;
    public final String channel;
    public final boolean silent;
    public final GarrotecViewModel viewModel;
    public final String peerCryptoPub;
    public final long value;
    public final String sender;

    /**
     * The parameter order must match prepareOutgoingText. Several strings and two booleans sit
     * side by side, so swapping text, channel, peerCryptoPub or sender would still compile but
     * pass the wrong values.
     */
    public ViewModelMessageSendAction(boolean flag, String text, String channel, boolean silent, GarrotecViewModel garrotecViewModel, String peerCryptoPub, long value, String sender) {
        this.flag = flag;
        this.text = text;
        this.channel = channel;
        this.silent = silent;
        this.viewModel = garrotecViewModel;
        this.peerCryptoPub = peerCryptoPub;
        this.value = value;
        this.sender = sender;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean flag = this.flag;
        String text = this.text;
        String channel = this.channel;
        boolean silent = this.silent;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        String peerCryptoPub = this.peerCryptoPub;
        // value and sender are read straight from the fields and are not copied into locals; the
        // call order still mirrors the constructor exactly.
        return GarrotecViewModelSendMessage1Kt.prepareOutgoingText(flag, text, channel, silent, garrotecViewModel, peerCryptoPub, this.value, this.sender);
    }
}
