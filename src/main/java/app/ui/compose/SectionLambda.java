/*
 * Replays MusicEffectDialogs.showMusicEffectPicker with the captured MusicMessage, click and
 * change callbacks, and title. Kind 0 and every other kind value make the same call with the same
 * arguments.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SectionLambda implements Function2 {
    public final Function0 onClick;
    public final Function1 onChange;
    public final String title;
    /**
     * The flags from the original call. Inside invoke, a parameter with the same name holds the
     * incoming Integer, so this.changedFlags is what gets forwarded.
     */
    public final int changedFlags;
    public final MusicMessage sectionState;
    public final int kind;

    /**
     * k is stored as kind and st as the section state. The other arguments are stored under their
     * own names.
     */
    public SectionLambda(MusicMessage st, Function0 onClick, Function1 onChange, String title, int changedFlags, int k) {
        kind = k;
        sectionState = st;
        this.onClick = onClick;
        this.onChange = onChange;
        this.title = title;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0: {
                Composer c = (Composer) composer;
                ((Integer) changedFlags).getClass();
                // Sets the low bit before normalising, which forces the replayed picker call. The
                // incoming Integer is only checked and then dropped.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                MusicMessage s = sectionState;
                Function1 onChange = this.onChange;
                String title = this.title;
                MusicEffectDialogs.showMusicEffectPicker(s, onClick, onChange, title, c, flags);
                return Unit.INSTANCE;
            }
            default:
                Composer c = (Composer) composer;
                ((Integer) changedFlags).getClass();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                MusicMessage s = sectionState;
                Function1 onChange = this.onChange;
                String title = this.title;
                MusicEffectDialogs.showMusicEffectPicker(s, onClick, onChange, title, c, flags);
                return Unit.INSTANCE;
        }
    }
}
