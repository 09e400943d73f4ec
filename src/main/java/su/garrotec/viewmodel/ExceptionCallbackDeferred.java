package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The two constructors differ only in the order of error and callback; unlike the other classes,
 * the variant is passed in explicitly.
 */
public final class ExceptionCallbackDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final Exception error;
    public final Function2 callback;

    public ExceptionCallbackDeferred(GarrotecViewModel viewModel, Exception error, Function2 callback, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.error = error;
        this.callback = callback;
    }

    public ExceptionCallbackDeferred(GarrotecViewModel viewModel, Function2 callback, Exception error, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.callback = callback;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Variants 0 to 4 are explicit; any other value reports a channel-group send error, so a
        // bad variant gives a misleading message.
        switch (this.variant) {
            case 0:
                return GarrotecViewModel$connectPaymentAccount$1.onPaymentError(this.viewModel, this.error, this.callback);
            case 1:
                return GarrotecViewModel$createChannel$2.failChannelCreation(this.viewModel, this.error, this.callback);
            case 2:
                return GarrotecViewModel$disconnectPaymentAccount$2.handleDisconnectFailure(this.viewModel, this.error, this.callback);
            case 3:
                return GarrotecViewModel$joinChannel$3.reportJoinError(this.viewModel, this.error, this.callback);
            case 4:
                return GarrotecViewModel$publishMiniApp$2.onPublishError(this.viewModel, this.error, this.callback);
            default:
                return GarrotecViewModel$sendChannelGroupMessage$2.reportSendError(this.viewModel, this.error, this.callback);
        }
    }
}
