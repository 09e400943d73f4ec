/*
 * Restart lambda holding a string and a Modifier. classId 0 re-invokes
 * MessageDialogs.VideoMessageCirclePreview, and any other value re-invokes
 * MessageContent.videoStickerThumb. Both get the same text, modifier, Composer and adjusted flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextOrModifierInvoker implements Function2 {
    public final int changed;
    public final String text;
    public final Modifier modifier;
    /**
     * Branch selector. The constructor takes the flags before it, so the argument order is text,
     * modifier, flags, id.
     */
    public final int classId;

    public TextOrModifierInvoker(String str, Modifier modifier, int i, int i2) {
        this.classId = i2;
        this.modifier = modifier;
        this.text = str;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        String str = this.text;
        Modifier modifier = this.modifier;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // The lowest bit is set before updateChangedFlags, the same way the default branch
                // rebuilds its flags. The passed int is discarded.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageDialogs.VideoMessageCirclePreview(str, modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageContent.videoStickerThumb(str, modifier, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
