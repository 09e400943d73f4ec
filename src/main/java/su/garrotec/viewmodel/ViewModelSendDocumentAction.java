/*
 * Defers reporting a document send result by forwarding the captured view model, flag and callback
 * to one of three SendDocumentActionSteps handlers. Kind 0 handles the plain document send result,
 * while kind 1 and every other value go to two separate encrypted-document result handlers.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ViewModelSendDocumentAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final Function1 callback;
    public final boolean flag;

    /**
     * flag and callback are passed through unchanged; the callback is not invoked here, only
     * handed to the selected step.
     */
    public ViewModelSendDocumentAction(GarrotecViewModel garrotecViewModel, boolean flag, Function1 onDone, int kind) {
        this.kind = kind;
        this.viewModel = garrotecViewModel;
        this.flag = flag;
        this.callback = onDone;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 sendCallback = this.callback;
                return GarrotecViewModel.SendDocumentActionSteps.sendDocumentToChatOnEncryptedSendResult(this.viewModel, this.flag, sendCallback);
            case 1:
                Function1 uploadCallback = this.callback;
                return GarrotecViewModel.SendDocumentActionSteps.sendEncryptedDocumentToChatOnEncryptedSendResult3(this.viewModel, this.flag, uploadCallback);
            default:
                Function1 resultCallback = this.callback;
                return GarrotecViewModel.SendDocumentActionSteps.sendEncryptedDocumentToChatOnEncryptedSendResult5(this.viewModel, this.flag, resultCallback);
        }
    }
}
