/*
 * Restart lambda that calls one of three button composables again with the arguments captured at
 * construction. The first constructor fixes kind 2 and stores theme colours and a content lambda;
 * the second takes the kind as an argument and stores a modifier and an icon in the same two
 * Object fields. invoke casts payload and extra back according to kind, so the constructor used
 * must match the kind or the casts fail.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;

public final class ContentForwarder implements Function2 {
    /**
     * 0 selects the secondary auth button, 1 the bot gradient button, and any other value the
     * glass circle.
     */
    public final int kind;
    // Modifier for kinds 0 and 1, ThemeColors for kind 2
    public final Object payload;
    public final String text;
    public final Function0 onClick;
    public final float alpha;
    public final boolean enabled;
    // ImageVector for kinds 0 and 1, ComposableLambda for kind 2
    public final Object extra;
    /**
     * Changed bits from the first call; on replay, bit 1 is ORed in so the callee recomposes
     * instead of skipping.
     */
    public final int changedFlags;
    /**
     * Second mask, passed on unchanged.
     */
    public final int changedFlags2;

    /**
     * Constructor for kind 2; unlike the other constructor, it takes alpha before enabled.
     */
    public ContentForwarder(ThemeColors themeColors, String text, Function0 onClick, float alpha, boolean enabled, ComposableLambda content, int changedFlags, int changedFlags2) {
        this.kind = 2;
        this.payload = themeColors;
        this.text = text;
        this.onClick = onClick;
        this.alpha = alpha;
        this.enabled = enabled;
        this.extra = content;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Passing kind 2 here would make invoke cast the modifier to ThemeColors, which fails.
     */
    public ContentForwarder(String text, Function0 onClick, Modifier modifier, ImageVector icon, boolean enabled, float alpha, int changedFlags, int changedFlags2, int kind) {
        this.kind = kind;
        this.text = text;
        this.onClick = onClick;
        this.payload = modifier;
        this.extra = icon;
        this.enabled = enabled;
        this.alpha = alpha;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // The changed argument from the caller is only unboxed; the stored flags are used
                // in its place.
                AuthGlassKt.AuthSecondaryButton(this.text, this.onClick, (Modifier) this.payload, (ImageVector) this.extra, this.enabled, this.alpha, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.changedFlags2);
                break;
            case 1:
                Composer composer2 = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                BotsGlassKt.BotGradientButton(this.text, this.onClick, (Modifier) this.payload, (ImageVector) this.extra, this.enabled, this.alpha, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.changedFlags2);
                break;
            default:
                Composer composer3 = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // extra is cast to Function3 here, so kind 2 needs a content lambda of that arity;
                // a ComposableLambda provides it.
                ChannelGlass.glassCircle((ThemeColors) this.payload, this.text, this.onClick, this.alpha, this.enabled, (kotlin.jvm.functions.Function3) this.extra, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.changedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
