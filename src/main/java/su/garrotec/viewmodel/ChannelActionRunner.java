/*
 * Defers one channel-related step: either posting an E2EE key error to the view model or handing
 * the channel to a static handler.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the channel callback selected by kind.
public final class ChannelActionRunner implements Function0 {
    public final Channel channel;
    public final int kind;
    public final GarrotecViewModel model;

    public ChannelActionRunner(GarrotecViewModel model, Channel channel, int kind) {
        this.kind = kind;
        this.model = model;
        this.channel = channel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The text depends on getE2eeKeyPending: when pending, it says the key is not yet
                // issued and a request went to administrators; otherwise it says the key could not
                // be verified.
                this.model.setError(this.channel.getE2eeKeyPending() ? "Ключ E2EE канала ещё не выдан. Запрос отправлен администраторам." : "Не удалось проверить ключ E2EE канала"); return kotlin.Unit.INSTANCE;
            default:
                // Unlike kind 0, this returns whatever handleChannel returns rather than Unit.
                return GarrotecViewModel.handleChannel(this.model, this.channel);
        }
    }
}
