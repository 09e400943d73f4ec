/*
 * Replays one of six composables that take only a Modifier, choosing by the classId fixed at
 * construction, so one class serves several screens. Every branch does the same two steps: it sets
 * bit 0 of the stored $changed and passes it through updateChangedFlags, then calls its target
 * with the stored modifier and the given Composer. The Integer argument is unboxed and discarded.
 */
package ui.lios;

import app.ui.compose.AuthGlassKt;
import app.ui.compose.BotsGlassKt;
import app.ui.compose.ChannelsNeonKt;
import app.ui.compose.ChatsHomeComponents;
import app.ui.compose.DocTransferUiKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for composables that take only a Modifier. classId values 0 to 4 select
 * a specific screen, and any other value falls through to DocTransferScreen.
 */
public final class ModifierRecompose implements Function2 {
    // Selects which composable this restart lambda re-invokes.
    public final int classId;
    public final Modifier modifier;
    public final int $changed;

    /**
     * The parameter order is modifier, $changed, classId, while classId is assigned first; callers
     * must pass the selector last.
     */
    public ModifierRecompose(Modifier modifier, int $changed, int classId) {
        this.classId = classId;
        this.modifier = modifier;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // classId is final, so every invoke on the same instance takes the branch chosen at
        // construction.
        int classId = this.classId;
        Composer $composer = (Composer) p0;
        ((Integer) p1).intValue();
        switch (classId) {
            case 0: {
                // Example: a stored $changed of 6 ORs to 7, and updateChangedFlags then adjusts
                // that value before the call.
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                LiosGlassKt.LiosGradientCard(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                AuthGlassKt.AuthScreen(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                BotsGlassKt.BotsScreen(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
            case 3: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                ChannelsNeonKt.ChannelsScreen(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
            case 4: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                ChatsHomeComponents.ChatsHome(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                DocTransferUiKt.DocTransferScreen(modifier, $composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
