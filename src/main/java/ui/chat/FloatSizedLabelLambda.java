/*
 * Replays VoiceReplyAttachKt.PresenceAvatar with a captured label, two flags and two floats
 * whenever Compose invokes it with a composer. It hands over the saved changed mask with bit 0
 * forced on after updateChangedFlags.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatSizedLabelLambda implements Function2 {
    public final String label;
    public final boolean isEnabled;
    public final boolean isActive;
    public final float size;
    public final float offset;
    /**
     * Mask captured at construction. It is reused on every invocation, so repeated calls pass the
     * same value.
     */
    public final int changed;

    public FloatSizedLabelLambda(String label, boolean isEnabled, boolean isActive, float size, float offset, int changed) {
        this.label = label;
        this.isEnabled = isEnabled;
        this.isActive = isActive;
        this.size = size;
        this.offset = offset;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // For example, a stored 2 becomes 3 before updateChangedFlags sees it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        VoiceReplyAttachKt.PresenceAvatar(this.label, this.isEnabled, this.isActive, this.size, this.offset, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
