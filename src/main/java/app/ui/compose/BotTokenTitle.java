/*
 * Draws the bold white title of the bot token rotation dialog and picks its text from newToken on
 * each composition. While newToken is blank, the title names the bot. Once a token is present, it
 * asks the user to save it. Because newToken is read inside invoke, the title recomposes when that
 * state changes.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.camera.usecase.ComposeUtils;
import su.garrotec.viewmodel.GarrotecBot;

// Заголовок диалога смены токена бота: «Новый токен для @...», пока токен не получен,
// затем «Сохраните новый токен».
public final class BotTokenTitle implements Function2 {
    public final GarrotecBot bot;
    /**
     * Holds the issued token as a String; a blank or whitespace-only value counts as no token yet.
     */
    public final MutableState newToken;

    public BotTokenTitle(GarrotecBot garrotecBot, MutableState mutableState) {
        this.bot = garrotecBot;
        this.newToken = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String title;
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if (((intValue & 3) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1955341031, intValue, -1, "su.garrotec.ui.screens.BotTokenRotateDialog.<anonymous> (BotTokenRotateUi.kt:52)");
            }
            if (StringsKt.isBlank((String) this.newToken.getValue())) {
                GarrotecBot garrotecBot = this.bot;
                String username = garrotecBot.getUsername();
                // Falls back to the display name when the username is blank. For example, username
                // "" and name "Helper" give "Новый токен для @Helper".
                if (StringsKt.isBlank(username)) {
                    username = garrotecBot.getName();
                }
                title = ComposeUtils.concat("Новый токен для @", username);
            } else {
                title = "Сохраните новый токен";
            }
            ComposeJvmCalls.Text__4IGK_g(title, null, ComposeJvmCalls.getWhite_0d7_KjU(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
