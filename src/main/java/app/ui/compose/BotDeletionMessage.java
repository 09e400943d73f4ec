/*
 * Builds the confirmation sentence for deleting bots and shows it as a Text inside a composable
 * lambda. The mode field is both the selector and the count. A count of exactly one names that
 * bot, read from the shared list state. Any other count gives a pluralized sentence about that
 * many bots and their tokens.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecBot;
import app.camera.usecase.ComposeUtils;

public final class BotDeletionMessage implements Function2{
public final int mode;
public final MutableState botsState;

public BotDeletionMessage(int mode, MutableState botsState) {
    this.mode = mode;
    this.botsState = botsState;
}

@Override
public final Object invoke(Object target, Object state) {
    String simpleName;
    int iV;
    Composer composer = (Composer) target;
    iV = ((Number) state).intValue();
    // Skips the body when the low two bits of the changed mask equal 2 and the composer allows
    // skipping, so the text from the previous composition stays.
    if ((iV & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-401120547, iV, -1, "su.garrotec.ui.screens.BotsScreen.<anonymous> (GarrotecBotScreens.kt:597)");
        }
        // A single bot is named (falling back to its display name); several are counted.
        if (this.mode == 1) {
            // first throws on an empty list, so mode 1 requires the state to hold at least one
            // bot.
            GarrotecBot botFirst = (GarrotecBot) CollectionsKt.first((List) this.botsState.getValue());
            String usernameOrEmpty2 = botFirst.getUsername();
            // A blank username (empty or only spaces) falls back to the bot's name, so a bot
            // without a username is still identified.
            simpleName = "Бот @" + (StringsKt.isBlank(usernameOrEmpty2) ? botFirst.getName() : usernameOrEmpty2) + " и его токен будут удалены на сервере.";
        } else {
            // A mode of 0 also lands here, so the count passed to pluralize can be zero.
            simpleName = ComposeUtils.concatThree("Будут удалены ", ChatFormatter.pluralize(this.mode, "бот", "бота", "ботов"), " и их токены. Это действие нельзя отменить.");
        }
        ComposeJvmCalls.Text__4IGK_g(simpleName, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
    return Unit.INSTANCE;
}
}
