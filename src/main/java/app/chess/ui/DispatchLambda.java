/*
 * Restarts one of seven wrapper composables, each of which takes a single content lambda. Variants
 * 0 to 5 pick, in order, the game glass card, the card, the game card shell, the profile row card,
 * the auth form page and the settings panel. Any other value, including 6, applies the theme. Each
 * branch casts the stored content to the Function3 or Function2 that its wrapper expects, and
 * forces bit 0 of the captured flags.
 */
package app.chess.ui;

import app.theme.ThemeColorSchemes;
import app.ui.compose.AccountScreens;
import app.ui.compose.AuthScreens;
import app.ui.compose.GlassComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DispatchLambda implements Function2 {
    public final int variant;
    /**
     * ComposableLambda implements the Function2 through Function21 interfaces, so the branches can
     * hand the same object on at whichever arity their wrapper takes.
     */
    public final ComposableLambda content;
    public final int changed;

    public DispatchLambda(ComposableLambda content, int changed, int variant) {
        this.variant = variant;
        this.content = content;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Values outside 0 to 5, negative ones included, go to the theme branch.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The game glass card takes a three-argument content lambda, hence the cast to
                // Function3.
                CheckersGameScreenKt.GameGlassCard((Function3) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The card takes a two-argument content lambda, so the cast here is to Function2.
                ChessGameScreenKt.showCard((Function2) this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.gameCardShell((Function3) this.content, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                AccountScreens.ProfileRowCard((Function2) this.content, composer4, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                AuthScreens.authFormPage((Function3) this.content, composer5, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The settings panel gets null as its first argument and a trailing defaults mask
                // of 1. That mask marks the first parameter as defaulted, so its default value is
                // used instead of the null.
                GlassComponents.INSTANCE.settingsPanel(null, (Function2) this.content, composer6, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), 1);
                return Unit.INSTANCE;
            default:
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Theme application wraps the content as a Function2 through the shared
                // ThemeColorSchemes instance.
                ThemeColorSchemes.INSTANCE.applyTheme((Function2) this.content, composer7, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
