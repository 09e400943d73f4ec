/*
 * Replays one of two icon-button composables with the same four arguments: an image vector, a
 * label, an active flag and a click callback. Kind 0 calls the call screen's callButton and any
 * other kind calls glassRoundButton. Both branches set the low bit of the stored flags through
 * updateChangedFlags, so the button is recomposed with the captured values and not with fresh
 * ones.
 */
package call;

import app.ui.compose.VideoPlayerGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageLambda implements Function2 {
    public final int kind;
    public final ImageVector vector;
    public final String text;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;

    /**
     * kind is the last parameter. The caller chooses it, unlike the fixed kinds in the other
     * lambdas.
     */
    public ImageLambda(
            ImageVector vector,
            String label,
            boolean active,
            Function0 onClick,
            int flags,
            int kind) {
        this.kind = kind;
        this.vector = vector;
        this.text = label;
        this.enabled = active;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
	public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0 :
                Composer composer2 = (Composer) composer;
                ((Integer) changed).getClass();
                int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ImageVector imageVector = vector;
                String label = text;
                boolean active = enabled;
                Function0 action = onClick;
                CallScreenKt.callButton(imageVector, label, active, action, composer2, $changed);
                return Unit.INSTANCE;
            default :
                Composer composer4 = (Composer) composer;
                ((Integer) changed).intValue();
                int $changed3 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // Passes the fields directly, in the same order that the kind 0 branch copies them
                // into locals.
                VideoPlayerGlassKt.glassRoundButton(
                        vector, text, enabled, onClick, composer4, $changed3);
                return Unit.INSTANCE;
        }
    }
}
