/*
 * A single Function2 type that repeats either a BotIconTile call or a Sparkle call, chosen by
 * kind, which each constructor sets. Both calls take a content object, a colour, a size and flags,
 * so the fields are shared and content is cast back to ImageVector or Modifier at call time.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SizedContent implements Function2 {
    public final long color;
    public final float size;
    /**
     * Holds an ImageVector when kind is 0 and a Modifier when kind is 1; the casts in invoke
     * depend on this pairing.
     */
    public final Object content;
    public final int changedBits;
    /**
     * 0 selects the icon tile and 1 the sparkle; any value other than 0 takes the Sparkle branch.
     */
    public final int kind;
    public final int extra;

    public SizedContent(ImageVector icon, long color, float size, int changedBits, int extra) {
        this.kind = 0;
        this.content = icon;
        this.color = color;
        this.size = size;
        this.changedBits = changedBits;
        this.extra = extra;
    }

    /**
     * The argument order differs from the first constructor (size before color), but both fill
     * the same fields.
     */
    public SizedContent(Modifier modifier, float size, long j, int changedBits, int extra) {
        this.kind = 1;
        this.color = j;
        this.size = size;
        this.content = modifier;
        this.changedBits = changedBits;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // For example, an object built with a Modifier has kind 1, falls through to default, and
        // calls Sparkle with that Modifier.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The force bit is OR-ed into changedBits, while extra is passed unchanged as the
                // callee's last argument.
                BotsGlassKt.BotIconTile((ImageVector) this.content, this.color, this.size, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.extra);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                CommentsGlassKt.Sparkle((Modifier) this.content, this.size, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.extra);
                return Unit.INSTANCE;
            }
        }
    }
}
