/*
 * Restart lambda for the bot glass text field: it stores all sixteen constructor arguments of one
 * call and, when invoked with a composer, passes them on again, changing only the two change
 * masks. The changed argument passed in is ignored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldContent implements Function2 {
    public final String title;
    public final Function1 onTextChanged;
    public final String placeholder;
    public final Modifier modifier;
    public final ImageVector icon;
    public final String label;
    public final int flags;
    public final boolean enabled;
    /**
     * Passed to the field as an ordinary argument, not normalised as a change mask.
     */
    public final int changedFlags;
    public final Function0 onClick;
    public final boolean readOnly;
    public final ComposableLambda content;
    public final float width;
    /**
     * First change mask; bit 1 is ORed in on replay so the field recomposes.
     */
    public final int changedFlags0;
    /**
     * Second change mask, normalised by updateChangedFlags without the force bit.
     */
    public final int changedFlags1;
    /**
     * Default mask, passed through untouched.
     */
    public final int flags2;

    public TextFieldContent(String title, Function1 onTextChanged, String placeholder, Modifier modifier, ImageVector icon, String label, int flags, boolean enabled, int changedFlags, Function0 onClick, boolean readOnly, ComposableLambda content, float width, int changedFlags0, int changedFlags1, int flags2) {
        this.title = title;
        this.onTextChanged = onTextChanged;
        this.placeholder = placeholder;
        this.modifier = modifier;
        this.icon = icon;
        this.label = label;
        this.flags = flags;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.onClick = onClick;
        this.readOnly = readOnly;
        this.content = content;
        this.width = width;
        this.changedFlags0 = changedFlags0;
        this.changedFlags1 = changedFlags1;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // content is cast to Function2, so it must take the composer and changed arguments, which
        // a ComposableLambda does.
        BotsGlassKt.BotGlassField(this.title, this.onTextChanged, this.placeholder, this.modifier, this.icon, this.label, this.flags, this.enabled, this.changedFlags, this.onClick, this.readOnly, (Function2) this.content, this.width, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags0 | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), this.flags2);
        return Unit.INSTANCE;
    }
}
