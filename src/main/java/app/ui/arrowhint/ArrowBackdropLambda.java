/*
 * Wraps one of two composable calls as a two-argument function, with the mode set by the
 * constructor that ran. Mode 0 calls SendGlyph and mode 1 calls folderArt, each with the stored
 * modifier, size and color. invoke casts its first argument to the Composer, ignores the second,
 * and passes the stored flags with the low bit set through updateChangedFlags.
 */
package app.ui.arrowhint;

import app.ui.compose.ChatFolderUi;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArrowBackdropLambda implements Function2 {
    public final Modifier modifier;
    public final float size;
    public final long color;
    public final int flags;
    public final int mode;

    /**
     * The argument order differs from the other constructor. This one stores a Modifier.Companion,
     * which mode 0 casts back for SendGlyph.
     */
    public ArrowBackdropLambda(Modifier.Companion modifier, float size, long color, int flags) {
        this.mode = 0;
        this.modifier = modifier;
        this.size = size;
        this.color = color;
        this.flags = flags;
    }

    public ArrowBackdropLambda(float size, long color, Modifier modifier, int flags) {
        this.mode = 1;
        this.size = size;
        this.color = color;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (mode) {
            case 0: {
                Composer composer = (Composer) first;
                SendButtonKt.SendGlyph((Modifier.Companion) modifier, size, color, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), 0);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) first;
                ChatFolderUi.folderArt(size, color, modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
