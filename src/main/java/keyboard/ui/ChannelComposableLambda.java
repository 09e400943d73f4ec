/*
 * Holds the arguments of one of three composable calls and replays that call when invoked with a
 * Composer and an int, the shape Compose uses for restart lambdas. Each constructor overload picks
 * a kind and stores its arguments in shared untyped fields, so the same field holds different
 * types per kind, and invoke casts them back. Each replay ORs 1 into the stored flags and passes
 * the result through updateChangedFlags. The int argument is unboxed and ignored.
 */
package keyboard.ui;

import app.ui.compose.ChannelsNeonKt;
import app.ui.compose.StoriesGlassKt;

import app.theme.ThemeColors;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelComposableLambda implements Function2 {
    public final int kind;
    /**
     * Contents by kind. Kind 0 stores a KeyboardController, a list, alpha, a size callback and a
     * TypingSpeedTracker. Kind 1 stores ThemeColors, alpha, a title, a click callback and
     * composable content. Kind 2 stores the view model, a title, the subtitle in onChange and
     * ThemeColors in content.
     */
    public final Object owner;
    public final Object items;
    public final float alpha;
    public final Object onChange;
    public final Object content;
    public final int flags;

    public ChannelComposableLambda(KeyboardController keyboardController, List list, float alpha, Function1 onSize, TypingSpeedTracker typingSpeedTracker, int i) {
        this.kind = 0;
        this.owner = keyboardController;
        this.items = list;
        this.alpha = alpha;
        this.onChange = onSize;
        this.content = typingSpeedTracker;
        this.flags = i;
    }

    /**
     * Sets kind 2, which invoke handles in its default branch.
     */
    public ChannelComposableLambda(GarrotecViewModel garrotecViewModel, String title, String subtitle, ThemeColors themeColors, float f, int i) {
        this.kind = 2;
        this.owner = garrotecViewModel;
        this.items = title;
        this.onChange = subtitle;
        this.content = themeColors;
        this.alpha = f;
        this.flags = i;
    }

    public ChannelComposableLambda(ThemeColors themeColors, float f, String title, Function0<Unit> onClick, ComposableLambda composableLambda, int i) {
        this.kind = 1;
        this.owner = themeColors;
        this.alpha = f;
        this.items = title;
        this.onChange = onClick;
        this.content = composableLambda;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                final Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                KeyboardViews.showKeyRow((KeyboardController) this.owner, (List) this.items, this.alpha, (Function1) this.onChange, (TypingSpeedTracker) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                final Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ChannelsNeonKt.channelSection((ThemeColors) this.owner, this.alpha, (String) this.items, (Function0) this.onChange, (ComposableLambda) this.content, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                final Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Argument order differs from storage order: onChange is passed as the subtitle,
                // and content as the colors before alpha.
                StoriesGlassKt.storiesHeader((GarrotecViewModel) this.owner, (String) this.items, (String) this.onChange, (ThemeColors) this.content, this.alpha, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
