/*
 * Wraps one view-model call and a boolean into a no-argument Kotlin function, so the call runs
 * only when invoke() is called. The constructor's variant picks one of six actions, and the flag
 * is either passed straight through or picks between two message texts. Every branch returns
 * Kotlin's Unit.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class BooleanViewModelDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;

    public BooleanViewModelDeferred(GarrotecViewModel viewModel, boolean flag, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Values 0 to 4 have their own case; any other value, negatives included, falls to the
        // default and hands the flag to applyChannelGroupClosed.
        switch (this.variant) {
            case 0:
                this.viewModel.setServerStatus(this.flag); return kotlin.Unit.INSTANCE;
            case 1:
                // The busy marker is cleared to an empty string before the message is set. True
                // picks the text saying the invoice was sent to the conversation; false picks the
                // text saying it was saved but not delivered to the chat.
                this.viewModel.setInvoiceActionBusy(""); this.viewModel.setInvoiceActionMessage(this.flag ? "Счёт отправлен в переписку" : "Счёт сохранён, но не доставлен в чат. Проверьте соединение и ключи переписки."); return kotlin.Unit.INSTANCE;
            case 2:
                this.viewModel.setToast(this.flag ? "♥ Трек сохранён на телефоне — его можно слушать вместе" : "♥ В избранном, но трек не скачался — нажмите ♥ ещё раз, когда будет связь"); return kotlin.Unit.INSTANCE;
            case 3:
                // Cases 3 and 4 both end channel-group loading before setting the error. In each,
                // true selects the video wording and false the photo wording.
                this.viewModel.setChannelGroupLoading(false); this.viewModel.setError(this.flag ? "Не удалось зашифровать видео" : "Не удалось зашифровать фото"); return kotlin.Unit.INSTANCE;
            case 4:
                this.viewModel.setChannelGroupLoading(false); this.viewModel.setError(this.flag ? "Видео не загрузилось" : "Фото не загрузилось"); return kotlin.Unit.INSTANCE;
            default:
                this.viewModel.applyChannelGroupClosed(this.flag); return kotlin.Unit.INSTANCE;
        }
    }
}
