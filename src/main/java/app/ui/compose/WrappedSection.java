/*
 * Repeats one of two composable calls, chosen by kind: ChannelsNeonKt.channelFilterTile when kind
 * is 0, or SettingsGroup.SettingsGroup when kind is 1. The two constructors store different kinds
 * of value in the same fields, so invoke casts each field according to kind. The two kinds also
 * read their changed flags from different fields.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WrappedSection implements Function2 {
    public final int kind;
    public final boolean enabled;
    /**
     * Holds the click callback when kind is 0 and the ComposableLambda body when kind is 1.
     */
    public final Function content;
    public final int changedBits;
    public final long tint;
    public final String label;
    /**
     * Holds a Modifier when kind is 0 and the second string when kind is 1; despite its name, it
     * never holds a callback.
     */
    public final Object onClick;
    public final ImageVector icon;
    /**
     * Holds an item count when kind is 0. When kind is 1, the constructor stores modifierBits here
     * instead.
     */
    public final int count;

    public WrappedSection(String string, String string1, ImageVector imageVector, long rgbColor, boolean isEnabled, ComposableLambda composeLambda, int modifierBits, int changedBits) {
        this.kind = 1;
        this.label = string;
        this.onClick = string1;
        this.icon = imageVector;
        this.tint = rgbColor;
        this.enabled = isEnabled;
        this.content = composeLambda;
        this.count = modifierBits;
        this.changedBits = changedBits;
    }

    public WrappedSection(ImageVector icon, long tint, String label, int count, boolean enabled, Modifier modifier, Function0 onClick, int changedBits) {
        this.kind = 0;
        this.icon = icon;
        this.tint = tint;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
        this.onClick = modifier;
        this.content = onClick;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object receiver, Object param) {
        // The default branch handles kind 0 and any other value except 1.
        switch (this.kind) {
            default: {
                Composer composer = (Composer) receiver;
                ((Integer) param).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                String label = this.label;
                Modifier modifier = (Modifier) this.onClick;
                Function0 onClick2 = (Function0) this.content;
                // The trailing 0 sets no default-parameter bits, so every argument given here is
                // used as passed.
                ChannelsNeonKt.channelFilterTile(this.icon, this.tint, label, this.count, this.enabled, modifier, onClick2, composer, changedFlags, 0);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) receiver;
                ((Integer) param).intValue();
                // in this form count holds the changed flags and changedBits the default mask
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                String label = this.label;
                String text = (String) this.onClick;
                ComposableLambda composeLambda = (ComposableLambda) this.content;
                // label and text are passed in that order, and the ComposableLambda serves as the
                // group's Function2 body.
                SettingsGroup.SettingsGroup(label, text, this.icon, this.tint, this.enabled, (Function2) composeLambda, composer, changedFlags, this.changedBits);
                return Unit.INSTANCE;
            }
        }
    }
}
