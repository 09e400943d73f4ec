/*
 * Click handler for one bot entry. Depending on the constructor used, it either rotates the bot's
 * token or, depending on a selection-mode flag, toggles the bot's id in a set of selected ids or
 * makes it the current bot. The two constructors differ only in argument order (bot first or view
 * model first), and that order fixes the variant.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import app.ui.LoginResultHandler;
import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class BotSelectAction implements Function0 {
    // 0 rotates the bot token, 1 selects or toggles the bot
    public final int variant;
    public final GarrotecBot bot;
    public final GarrotecViewModel viewModel;
    public final MutableState confirmState;
    public final MutableState selectedIds;
    public final MutableState selectedBot;

    public BotSelectAction(GarrotecBot bot, GarrotecViewModel viewModel, MutableState confirmState, MutableState selectedIds, MutableState selectedBot) {
        this.variant = 1;
        this.bot = bot;
        this.viewModel = viewModel;
        this.confirmState = confirmState;
        this.selectedIds = selectedIds;
        this.selectedBot = selectedBot;
    }

    public BotSelectAction(GarrotecViewModel viewModel, GarrotecBot bot, MutableState confirmState, MutableState selectedIds, MutableState selectedBot) {
        this.variant = 0;
        this.viewModel = viewModel;
        this.bot = bot;
        this.confirmState = confirmState;
        this.selectedIds = selectedIds;
        this.selectedBot = selectedBot;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // Turns confirmState on and resets selectedIds before rotateBotToken runs.
                // LoginResultHandler in variant 1 receives confirmState, selectedBot and
                // selectedIds for the result.
                confirmState.setValue(Boolean.TRUE);
                selectedIds.setValue("");
                viewModel.rotateBotToken(bot, (kotlin.jvm.functions.Function2) new LoginResultHandler(confirmState, selectedBot, selectedIds, 1));
                return Unit.INSTANCE;
            default:
                if ((Boolean) confirmState.getValue()) {
                    // When confirmState is true, an id already in the set is removed, a non-blank
                    // new id is added, and a blank id leaves the set unchanged. For example, {a}
                    // with id b becomes {a, b}, and a second click gives {a} again. The set is
                    // replaced with a new one, not changed in place.
                    selectedIds.setValue(((Set) selectedIds.getValue()).contains(bot.getId()) ? SetsKt.minus((Set) selectedIds.getValue(), bot.getId()) : !StringsKt.isBlank(bot.getId()) ? SetsKt.plus((Set) selectedIds.getValue(), bot.getId()) : (Set) selectedIds.getValue());
                } else {
                    // Outside selection mode, the bot is written to selectedBot first and then
                    // passed to viewModel.selectBot.
                    selectedBot.setValue(bot);
                    viewModel.selectBot(bot);
                }
                return Unit.INSTANCE;
        }
    }
}
