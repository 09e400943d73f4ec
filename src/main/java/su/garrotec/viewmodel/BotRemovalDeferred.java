/*
 * Defers one of two view-model updates for a single bot until invoke() runs. Variant 0 passes the
 * bot to applyCreatedBot, and any other variant passes it to removeDeletedBot; both paths return
 * Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BotRemovalDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final GarrotecBot bot;

    public BotRemovalDeferred(GarrotecViewModel viewModel, GarrotecBot bot, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.bot = bot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.applyCreatedBot(this.bot); return kotlin.Unit.INSTANCE;
            // Every variant other than 0 lands here, so an unexpected code removes the bot instead
            // of failing.
            default:
                this.viewModel.removeDeletedBot(this.bot);
                return Unit.INSTANCE;
        }
    }
}
