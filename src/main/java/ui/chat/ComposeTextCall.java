/*
 * Saves the arguments of one showSpoiler call, a string and two packed color values, so Compose
 * can repeat it when the scope restarts.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda for the spoiler text composable. */
public final class ComposeTextCall implements Function2 {
    public final String text;
    public final long colorA;
    public final long colorB;
    public final int flags;

    public ComposeTextCall(String text, long colorA, long colorB, int flags) { this.text = text; this.colorA = colorA; this.colorB = colorB; this.flags = flags; }

    /**
     * The low bit added to the saved mask forces the repeated call to recompose.
     */
    @Override public final Object invoke(Object l, Object v) { Composer composer = (Composer) l; int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1); SpoilerText.showSpoiler(text, colorA, colorB, composer, updated); return Unit.INSTANCE; }
}
