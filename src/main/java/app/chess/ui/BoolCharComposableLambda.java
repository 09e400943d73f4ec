/*
 * Restarts the checker-piece composable when its recompose scope is invalidated. It calls
 * CheckerPiece again with the captured piece character, selected flag and changed bits, so the
 * redraw sees the same inputs as the first call.
 */
package app.chess.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes CheckerPiece with the captured piece, selected flag and changed bits when
 * its recompose scope is invalidated.
 */
public final class BoolCharComposableLambda implements Function2 {
    // Picks which call this restart lambda performs
    public final int kind;
    public final char piece;
    public final boolean selected;
    public final int changed;

    public BoolCharComposableLambda(boolean selected, int changed, char piece, int kind) {
        this.kind = kind;
        this.piece = piece;
        this.selected = selected;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        char c = this.piece;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Both branches make the identical call, so every kind value redraws the same piece with
        // the same arguments.
        switch (i) {
            case 0:
                // Setting bit 0 forces the restarted call to run its body instead of skipping. For
                // changed 6, the value handed to updateChangedFlags is 7.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.CheckerPiece(c, this.selected, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.CheckerPiece(c, this.selected, composer, changedFlags2);
                return Unit.INSTANCE;
        }
    }
}
