/*
 * Puts one of two composable calls behind a single Function2, chosen by which constructor built
 * the object. Kind 0 replays AuthBodyText with a text and a centering flag. Kind 1 replays
 * skipSecondsButton with a seconds count, a click callback and a direction flag. The shared fields
 * change meaning with the kind, so each branch casts content back to the type its own constructor
 * stored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DelegatingComposable3 implements Function2 {
    public final int kind;
    public final int changed;
    public final boolean flag;
    /**
     * Holds a String for kind 0 and a Function0 for kind 1.
     */
    public final Object content;
    public final int changedAlt;

    public DelegatingComposable3(String text, int i, int i2, boolean center) {
        this.kind = 0;

        this.content = text;
        this.flag = center;
        this.changed = i;
        this.changedAlt = i2;
    }

    public DelegatingComposable3(int seconds, int i2, Function0 onClick, boolean forward) {
        this.kind = 1;

        // In this form, changed stores the seconds value rather than a mask; the mask lives in
        // changedAlt.
        this.changed = seconds;
        this.flag = forward;
        this.content = onClick;
        this.changedAlt = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();

                // Kind 0 sets bit 0 on changed and passes changedAlt through unmodified as the
                // second mask.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AuthGlassKt.AuthBodyText((String) this.content, this.flag, composer, updateChangedFlags, this.changedAlt);
                return Unit.INSTANCE;
            // The default branch covers kind 1. Here changedAlt is the mask and gets bit 0 set,
            // while changed goes out as the seconds argument.
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();

                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedAlt | 1);
                boolean forward = this.flag;
                Function0 content = (Function0) this.content;
                VideoPlayerGlassKt.skipSecondsButton(this.changed, updateChangedFlags2, composer2, content, forward);
                return Unit.INSTANCE;
        }
    }
}
