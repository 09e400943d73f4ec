/*
 * Reports a failed channel or profile step. invoke sets a fixed error message on the view model
 * for the chosen index, calls the callback with false and returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the channel or profile step chosen by index, passing the view model and callback.
public final class ChannelSettingsTask implements Function0 {

    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function1 callback;

    /**
     * Index is taken as given; any value above 4, or below 0, uses the default message.
     */
    public ChannelSettingsTask(GarrotecViewModel viewModel, int index, Function1 callback) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // In every case the error is set before the callback runs, so code reacting to false can
        // already read the new message.
        switch (index) {
            // Cases 0 and 1 also clear their own loading flag before the error, so the flag is
            // already off when the callback runs.
            case 0: {
                this.viewModel.setChannelCoverLoading(false); this.viewModel.setError("Не удалось загрузить фото фона"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.setProfileVideoLoading(false); this.viewModel.setError("\u0412\u0438\u0434\u0435\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u043d\u0435 \u0431\u043e\u043b\u044c\u0448\u0435 80 \u041c\u0411"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
            case 2: {
                this.viewModel.setError("У канала не указан владелец для заявки"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
            case 3: {
                this.viewModel.setError("Опишите заявку"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
            case 4: {
                this.viewModel.setError("Заявка не отправлена: нет E2EE-ключа владельца канала"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
            default: {
                this.viewModel.setError("Заявка не отправлена: E2EE-шифрование не собрано"); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            }
        }
    }
}
