/*
 * Repeats one of two composable calls, chosen by kind: AccountScreens.InviteCard for an invite row
 * when kind is 1, or BotsGlassKt.BotKeyRow for a labelled key row when kind is 0. Both
 * constructors fill the same untyped fields with different kinds of value. invoke casts them back
 * to the types its branch needs, so each field's meaning depends on kind.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WrappedComposable implements Function2 {
    public final int kind;
    /**
     * Holds the InviteRow when kind is 1 and the value string when kind is 0; despite its name, it
     * never holds a callback.
     */
    public final Object onRevoke;
    public final long tint;
    public final String label;
    /**
     * Holds the onCopy callback when kind is 1, or the glyph string when kind is 0.
     */
    public final Object onChange;
    /**
     * Holds the onAction callback when kind is 1, or the ImageVector when kind is 0.
     */
    public final Object onSelect;
    public final Function0 onClick;
    public final int flags;

    public WrappedComposable(InviteRow row, long color, String string, Function1 onAction, Function1 onCopy, Function0 onRevoke, int changedFlags) {
        super();
        this.kind = 1;
        this.tint = color;
        this.label = string;
        this.onSelect = onAction;
        this.onChange = onCopy;
        this.onClick = onRevoke;
        this.flags = changedFlags;
        this.onRevoke = row;
    }

    public WrappedComposable(String label, String value, long tint, ImageVector icon, String glyph, Function0 onClick, int flags) {
        this.kind = 0;
        this.label = label;
        this.onRevoke = value;
        this.tint = tint;
        this.onSelect = icon;
        this.onChange = glyph;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object receiver, Object param) {
        // Every kind other than 1 takes the BotKeyRow branch.
        switch (this.kind) {
            case 1: {
                Composer composer = (Composer) receiver;
                ((Integer) param).intValue();
                // Both branches add the force bit to the saved flags before passing them on, and
                // neither passes a default-parameter mask.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AccountScreens.InviteCard((InviteRow) this.onRevoke, this.tint, this.label, (Function1) this.onSelect, (Function1) this.onChange, this.onClick, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) receiver;
                ((Integer) param).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BotsGlassKt.BotKeyRow(this.label, (String) this.onRevoke, this.tint, (ImageVector) this.onSelect, (String) this.onChange, this.onClick, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
