/*
 * Defers one of three composable calls (a neon action pill, a neon circle button or an album
 * spread of a media list) as a Function2 of Composer and Integer. Each constructor sets kind to a
 * constant and places its arguments into the loosely typed content, extra and callback slots plus
 * one float. invoke() casts them back for the branch that kind selects and forwards a single
 * updated change mask.
 */
package ui.chat;

import app.ui.compose.ChannelsNeonKt;
import app.ui.compose.MediaCardStack;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class MixedComposable implements Function2 {
    /**
     * A Function3 content lambda for kind 0, the Function0 click handler for kind 1 and the first
     * ComposableLambda for kind 2.
     */
    public final Function callback;
    /**
     * A Modifier for kind 0, the String label for kind 1 and the second ComposableLambda for kind
     * 2.
     */
    public final Object extra;
    public final Object content;
    public final int flags;
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * Opacity for kind 0, icon size for kind 1 and the float handed to albumSpread for kind 2.
     */
    public final float size;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Composer composer = (Composer) arg0;
        ((Integer) arg1).getClass();
        // There is only one mask; it gets bit 0 set before updateChangedFlags and is shared by all
        // branches.
        int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        switch (kind) {
            case 0:
                ChatNeonKt.NeonActionPill((ChatColors) this.content, (Modifier) this.extra, this.size,
                        (Function3) this.callback, composer, changed);
                return Unit.INSTANCE;
            case 1:
                ChannelsNeonKt.neonCircleButton((ImageVector) this.content, (String) this.extra, (Function0) this.callback,
                        this.size, composer, changed);
                return Unit.INSTANCE;
            default:
                MediaCardStack.albumSpread((List) this.content, this.size, (ComposableLambda) this.callback,
                        (ComposableLambda) this.extra, composer, changed);
                return Unit.INSTANCE;
        }
    }

    /**
     * kind 2 keeps content1 in callback and content2 in extra, which matches the order in which
     * albumSpread reads them back.
     */
    public MixedComposable(List content, float size, ComposableLambda content1, ComposableLambda content2, int changed) {
        this.kind = 2;
        this.content = content;
        this.size = size;
        this.callback = content1;
        this.extra = content2;
        this.flags = changed;
    }

    public MixedComposable(ChatColors colors, Modifier modifier, float opacity, ComposableLambda content, int changed) {
        this.kind = 0;
        this.content = colors;
        this.extra = modifier;
        this.size = opacity;
        this.callback = content;
        this.flags = changed;
    }

    /**
     * kind 1; the trailing int is the change mask, not a kind.
     */
    public MixedComposable(ImageVector imageVector, String label, Function0 onClick, float iconSize, int i) {
        this.kind = 1;
        this.content = imageVector;
        this.extra = label;
        this.callback = onClick;
        this.size = iconSize;
        this.flags = i;
    }

}
