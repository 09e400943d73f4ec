/*
 * Restarts one of three composables that take a BoxScopeInstance, chosen by variant: 0 draws the
 * hero board, 1 the checkers pieces, and any other value the chess pieces. Each branch passes the
 * captured scope and the captured changed flags with bit 0 set.
 */
package app.chess.ui;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoxScopeLambda implements Function2 {
    public final int variant;
    public final BoxScopeInstance scope;
    /**
     * Flags the wrapped composable received on its first call; they are reused as they are on each
     * restart apart from the forced bit.
     */
    public final int changed;

    public BoxScopeLambda(BoxScopeInstance scope, int changed, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every value other than 0 and 1, negative values included, falls through to the
        // chess-pieces branch.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.gameHeroBoard(this.scope, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.checkersHeroPieces(this.scope, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.chessHeroPieces(this.scope, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
