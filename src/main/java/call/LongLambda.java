/*
 * Replays one of three composables that each take a string and a long: an indicator chip for kind
 * 0, a key-verification status banner for kind 1, and a dragged chat chip for any other kind. The
 * composer cast and the changed unboxing happen once before the switch, so a bad argument fails
 * before any branch runs.
 */
package call;

import app.ui.compose.ChatFolderUi;
import app.ui.compose.KeyVerificationDialogKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LongLambda implements Function2 {
    public final int kind;
    public final String text;
    public final long value;
    public final int flags;

    /**
     * The parameter order is value then text, the reverse of the order in which the fields are
     * declared and passed on.
     */
    public LongLambda(long value, String text, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.value = value;
        this.flags = flags;
    }

    @Override
	public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        switch (kind) {
            case 0 :
                // Setting the low bit through updateChangedFlags forces the replayed composable to
                // run with the stored text and value.
                int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                CallScreenKt.indicatorChip(text, value, composer2, $changed);
                return Unit.INSTANCE;
            case 1 :
                int $changed2 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                KeyVerificationDialogKt.StatusBanner(text, value, composer2, $changed2);
                return Unit.INSTANCE;
            default :
                int $changed3 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ChatFolderUi.draggedChatChip(text, value, composer2, $changed3);
                return Unit.INSTANCE;
        }
    }
}
