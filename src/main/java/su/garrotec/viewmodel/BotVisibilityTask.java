/*
 * Defers a view-model update about one bot until invoke runs. The bot and the flag are captured at
 * construction, and the constructor that was used decides which of two view-model methods receives
 * them.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

public final class BotVisibilityTask implements Function0 {
    public final int classId;
    public final GarrotecBot bot;
    public final boolean isPublic;
    public final GarrotecViewModel viewModel;

    /**
     * The (viewModel, bot, flag) parameter order sets classId 1, so invoke calls
     * applyBotVisibility.
     */
    public BotVisibilityTask(GarrotecViewModel garrotecViewModel, GarrotecBot garrotecBot, boolean flag) {
        this.classId = 1;
        this.viewModel = garrotecViewModel;
        this.bot = garrotecBot;
        this.isPublic = flag;
    }

    /**
     * The (viewModel, flag, bot) parameter order sets classId 0, so invoke calls
     * markPublicBotJoined. Swapping the argument order therefore changes the action, not only the
     * field layout.
     */
    public BotVisibilityTask(GarrotecViewModel garrotecViewModel, boolean flag, GarrotecBot garrotecBot) {
        this.classId = 0;
        this.viewModel = garrotecViewModel;
        this.isPublic = flag;
        this.bot = garrotecBot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any classId other than 0 falls through to applyBotVisibility. Both paths return Unit.
        switch (this.classId) {
            case 0:
                {
                    GarrotecBot garrotecBot = this.bot;
                    this.viewModel.markPublicBotJoined(garrotecBot, this.isPublic); return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    GarrotecBot garrotecBot = this.bot;
                    boolean flag = this.isPublic;
                    this.viewModel.applyBotVisibility(garrotecBot, flag); return kotlin.Unit.INSTANCE;
                }
        }
    }
}
