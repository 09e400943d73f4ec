/*
 * Restarts one of several composables that each take a string and a zero-argument action, chosen
 * by kind. Every branch sets bit 0 of the saved changed mask, runs it through updateChangedFlags,
 * and passes that mask first, then the composer, then data and action, the argument order all
 * these callees share. Kinds 3 to 6 call LinkRow, and kinds 9 to 11 reach dialog and top-bar
 * builders. Kind 12, set by the second constructor, and any value above 11 land on GlassButton.
 */
package ui.chat;

import app.call.ui.LinkScreens;
import app.ui.compose.PelviVelKt;
import app.ui.compose.GlassComponents;
import app.ui.settings.SettingsRows;
import app.util.MessageDialogKt;
import app.util.ScreenDialogsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextActionLambda implements Function2 {
    // Selects which composable this lambda re-invokes.
    public final int kind;
    public final String data;
    public final Function0 action;
    public final int changed;

    /**
     * Lets the caller pick kind, and puts data before action.
     */
    public TextActionLambda(String data, Function0 action, int changed, int kind) {
        this.kind = kind;
        this.data = data;
        this.action = action;
        this.changed = changed;
    }

    /**
     * Fixes kind at 12, which has no case and so always draws a GlassButton. This constructor
     * takes action before data.
     */
    public TextActionLambda(Function0 action, String data, int changed) {
        this.kind = 12;
        this.action = action;
        this.data = data;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        // Unboxing the int in each case throws if it is null, and its value is otherwise ignored.
        Integer integer = (Integer) obj2;
        switch (kind) {
            case 0:
                integer.intValue();
                // For example, a saved mask of 2 reaches updateChangedFlags as 3 before being
                // passed ahead of the composer.
                ChatHeaders.TitleBar(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 1:
                integer.intValue();
                ChatButtons.ActionChip(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 2:
                integer.intValue();
                LinkScreens.LinkButton(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 3:
                integer.intValue();
                // Kinds 3 to 6 all make this same LinkRow call with the same arguments.
                LinkScreens.LinkRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 4:
                integer.intValue();
                LinkScreens.LinkRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 5:
                integer.intValue();
                LinkScreens.LinkRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 6:
                integer.intValue();
                LinkScreens.LinkRow(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 7:
                integer.intValue();
                // Same argument order as the other cases: mask, composer, text, action.
                SettingsRows.SettingsLink(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 8:
                integer.intValue();
                PelviVelKt.BotButton(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 9:
                integer.intValue();
                // A dialog builder that takes the same mask, composer, string and action shape as
                // the row and button composables.
                ScreenDialogsKt.keysDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 10:
                integer.intValue();
                ScreenDialogsKt.topBar(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            case 11:
                integer.intValue();
                MessageDialogKt.messageFragmentDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.data, this.action);
                return Unit.INSTANCE;
            default:
                // getClass serves only as the null check here, and the int value is unused.
                integer.getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function0 action = this.action;
                // Draws a GlassButton from the captured text and action. This is reached through
                // kind 12 or any unknown kind.
                GlassComponents.GlassButton(updateChangedFlags, composer, this.data, action);
                return Unit.INSTANCE;
        }
    }
}
