package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the view model callback selected by kind.
public final class ViewModelNoArgDispatcher implements Function0 {
    public final int kind;
    public final GarrotecViewModel model;

    public ViewModelNoArgDispatcher(GarrotecViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each kind maps to exactly one stage callback of one operation; renumbering a case
        // silently swaps which stage runs for existing creators.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$addChannelAvatar$2.onStart(this.model);
            case 1:
                return GarrotecViewModel$addFriend$1.onStart(this.model);
            case 2:
                return GarrotecViewModel$addFriend$1.onSuccess(this.model);
            case 3:
                return GarrotecViewModel$addFriend$1.onFinish(this.model);
            case 4:
                return GarrotecViewModel$addMyAvatar$2.onStart(this.model);
            case 5:
                return GarrotecViewModel$appendToStory$1.onStart(this.model);
            case 6:
                return GarrotecViewModel$appendToStory$1.onSuccess(this.model);
            case 7:
                return GarrotecViewModel$appendToStory$1.onFinish(this.model);
            case 8:
                return GarrotecViewModel$appendToStory$1.onEmpty(this.model);
            case 9:
                return GarrotecViewModel$appendToStory$1.onUploading(this.model);
            case 10:
                return GarrotecViewModel$appendToStory$1.onUploaded(this.model);
            case 11:
                return GarrotecViewModel$appendToStory$1.onSkipped(this.model);
            case 12:
                return GarrotecViewModel$appendToStory$1.onRetry(this.model);
            case 13:
                return GarrotecViewModel$appendToStory$1.onCancelled(this.model);
            case 14:
                return GarrotecViewModel$autoLogin$1.onSuccess(this.model);
            case 15:
                return GarrotecViewModel$autoLogin$1.onFinish(this.model);
            case 16:
                return GarrotecViewModel$autoLogin$1.onStart(this.model);
            case 17:
                return GarrotecViewModel$changeUsername$2.onStart(this.model);
            case 18:
                return GarrotecViewModel$checkMiniAppInvoice$1.onFinish(this.model);
            case 19:
                return GarrotecViewModel$checkMiniAppInvoice$1.onStart(this.model);
            case 20:
                return GarrotecViewModel$connectPaymentAccount$1.onStart(this.model);
            case 21:
                return GarrotecViewModel$createBot$1.onStart(this.model);
            case 22:
                return GarrotecViewModel$createChannel$2.onStart(this.model);
            case 23:
                return GarrotecViewModel$createChannelGroupChat$2.onStart(this.model);
            case 24:
                return GarrotecViewModel$createMiniAppInvoice$1.onStart(this.model);
            case 25:
                return GarrotecViewModel$createMiniAppInvoice$1.onFinish(this.model);
            case 26:
                return GarrotecViewModel$deletePost$1.onStart(this.model);
            case 27:
                return GarrotecViewModel$deleteSticker$1.onStart(this.model);
            case 28:
                return GarrotecViewModel$disableMiniApp$1.onStart(this.model);
            // Kind 29 and every unlisted value, negative ones included, fall through to the
            // disconnectPaymentAccount start callback.
            default:
                return GarrotecViewModel$disconnectPaymentAccount$2.onStart(this.model);
        }
    }
}
