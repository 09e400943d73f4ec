/*
 * Captures the arguments of a MessageDialogs.messageDropWrapper call and replays that call with a
 * supplied Composer. The captured values are the message id, whether it is the newest, its
 * selection state, ownership, content kind and inner composable content. The incoming integer is
 * unboxed and ignored; the flags passed on come from the stored changed value with bit 0 set
 * through updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableCallWrapper2 implements Function2 {
    public final boolean isNewest;
    public final String messageId;
    public final int mode;
    public final boolean own;
    public final String contentKind;
    public final SelectionState selectionState;
    public final int changed;

    /**
     * The int i becomes changed, and mode selects a branch in invoke; content is assigned here
     * even though its field is declared after the constructor, which Java allows.
     */
    public ComposableCallWrapper2(String messageId, boolean isNewest, SelectionState selectionState, boolean own, String contentKind, ComposableLambda composableLambda, int i, int mode) {
        this.mode = mode;
        this.isNewest = isNewest;
        this.messageId = messageId;
        this.own = own;
        this.selectionState = selectionState;
        this.contentKind = contentKind;
        this.content = composableLambda;
        this.changed = i;
    }
    public final ComposableLambda content;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The 0 branch and the branch for every other mode build the same flags and make the same
        // call with the same arguments, so the composed result is the same for any mode value.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Worked example: changed 0 becomes 1 before updateChangedFlags, and changed 7
                // stays 7 because bit 0 is already set.
                int updateChangedFlags =
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.messageDropWrapper(
                        this.messageId,
                        this.isNewest,
                        this.selectionState,
                        this.own,
                        this.contentKind,
                        this.content,
                        composer,
                        updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 =
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.messageDropWrapper(
                        this.messageId,
                        this.isNewest,
                        this.selectionState,
                        this.own,
                        this.contentKind,
                        this.content,
                        composer2,
                        updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
