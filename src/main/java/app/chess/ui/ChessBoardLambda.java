/*
 * Serves as the board's composable body. When invoked, it either skips or lays out a padded
 * BoxWithConstraints. The content of that box is a ChessBoardContent built from the captured move
 * frame, game state, selected cell, move targets, interactivity flag and click callback. Trace
 * start and end events bracket the work only while Compose tracing is running.
 */
package app.chess.ui;

import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import app.ui.compose.ComposeJvmCalls;

public final class ChessBoardLambda implements Function2 {
    public final BoardMoveFrame frame;
    public final ChessGameState state;
    /**
     * A boxed Integer, so it can hold null as well as a cell index.
     */
    public final Integer selectedCell;
    public final Set targets;
    public final boolean interactive;
    public final Function1 onCellClick;

    public ChessBoardLambda(BoardMoveFrame frame, ChessGameState state, Integer selectedCell, Set targets, boolean interactive, Function1 onCellClick) {
        this.frame = frame;
        this.state = state;
        this.selectedCell = selectedCell;
        this.targets = targets;
        this.interactive = interactive;
        this.onCellClick = onCellClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Number) obj2).intValue();
        // The body is skipped only when the low two bits of the flags equal 2 and the composer
        // reports skipping. For example, flags 6 (binary 110) give 2 and may skip, while flags 1
        // give 1 and always draw.
        if ((iIntValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1544664019, iIntValue, -1, "su.garrotec.ui.games.ChessBoard.<anonymous> (ChessGameScreen.kt:255)");
            }
            // rememberComposableLambda keeps one lambda instance per key in the composition and
            // swaps in the new ChessBoardContent on each pass. As a result, the box's content slot
            // keeps its identity while the captured values stay current.
            BoxWithConstraintsKt.BoxWithConstraints(ComposeJvmCalls.padding_3ABfNKs(Modifier.Companion, 6), null, false, (Function3) ComposableLambdaKt.rememberComposableLambda(-1646902871, true, new ChessBoardContent(this.frame, this.state, this.selectedCell, this.targets, this.interactive, this.onCellClick), composer, 54), composer, 3078, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Leaves the group untouched so the slot table stays in step with the previous
            // composition.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
