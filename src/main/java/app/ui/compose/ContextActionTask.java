/*
 * A no-argument callback that starts playback of one MusicMessage through the shared
 * MusicPlayer.INSTANCE. It passes along the context and the resolveSource function captured at
 * construction.
 */
package app.ui.compose;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ContextActionTask implements Function0 {
    public final int variant;
    public final MusicMessage track;
    public final Context context;
    public final Function1 resolveSource;

    public ContextActionTask(MusicMessage musicItem, Context context, Function1 resolveSource, int i) {
        this.variant = i;
        MusicPlayer playerState = MusicPlayer.INSTANCE;
        this.track = musicItem;
        this.context = context;
        this.resolveSource = resolveSource;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches make the same play call with the same three fields and return Unit.
        switch (this.variant) {
            case 0:
                MusicPlayer.INSTANCE.play(this.track, this.context, this.resolveSource);
                return Unit.INSTANCE;
            default:
                MusicPlayer.INSTANCE.play(this.track, this.context, this.resolveSource);
                return Unit.INSTANCE;
        }
    }
}
