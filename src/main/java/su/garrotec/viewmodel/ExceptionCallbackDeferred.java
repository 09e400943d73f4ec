/*
 * Turns a caught exception into a deferred error report. When invoke() runs, the chosen variant
 * resets a busy or loading state on the view model where it has one, then tells a two-argument
 * callback that the operation failed. Branches 3 and 5 hand the whole job to static helpers,
 * passing the view model, exception and callback. The two constructors differ only in argument
 * order.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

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
        switch (this.variant) {
            case 0:
                // When the exception has no message, the literal "network" is used, so the
                // callback text is never built from null; a message of "timeout" gives the
                // connect-failure prefix followed by "timeout".
                this.viewModel.setPaymentAccountBusy(false); this.callback.invoke(false, "Не удалось подключить: " + (this.error.getMessage() != null ? this.error.getMessage() : "network")); return kotlin.Unit.INSTANCE;
            case 1:
                // Unlike cases 0 and 2, the callback gets the bare message with no prefix, after
                // showFailure has already shown its own prefixed text.
                this.viewModel.setChannelLoading(false); this.viewModel.showFailure("Ошибка создания канала: ", this.error); this.callback.invoke(false, (this.error.getMessage() != null ? this.error.getMessage() : "network")); return kotlin.Unit.INSTANCE;
            case 2:
                this.viewModel.setPaymentAccountBusy(false); this.callback.invoke(false, "Не удалось отключить: " + (this.error.getMessage() != null ? this.error.getMessage() : "network")); return kotlin.Unit.INSTANCE;
            case 3:
                GarrotecViewModelJoinChannelClosure3.Companion.reportJoinError(this.viewModel, this.error, this.callback); return kotlin.Unit.INSTANCE;
            case 4:
                // The callback's second argument here is an empty list rather than a string, so
                // the callback stored with variant 4 receives a list where the others receive
                // text.
                this.viewModel.setMiniAppLoading(false); this.viewModel.showFailure("Не удалось опубликовать: ", this.error); this.callback.invoke(false, kotlin.collections.CollectionsKt.emptyList()); return kotlin.Unit.INSTANCE;
            default:
                SendChannelGroupMessageBlock.Companion.network(this.viewModel, this.error, this.callback); return kotlin.Unit.INSTANCE;
        }
    }
}
