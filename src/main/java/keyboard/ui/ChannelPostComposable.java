/*
 * Replays one of two wide composable calls, the keyboard top strip or a channel post card, when
 * called with a Composer and an ignored int. The arguments are stored at construction. The two
 * constructors write into the same fields with different types, so each field's meaning depends on
 * kind, and invoke casts per branch. Two changed-flag words are kept because both callees take
 * two. Only the first word gets 1 ORed in, and then both go through updateChangedFlags.
 */
package keyboard.ui;

import app.ui.compose.ChannelsNeonKt;

import app.theme.ThemeColors;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelPostComposable implements Function2 {
    public final int kind;
    public final Object model;
    public final List posts;
    public final String title;
    public final boolean enabled;
    /**
     * Holds a ChannelPost for kind 1 and a Function1 for kind 0. The untyped fields that follow
     * are reused the same way: state holds ThemeColors or a Function1, and text holds a String or
     * a Function0.
     */
    public final Object post;
    public final Function0 onClick;
    public final Object state;
    public final Function0 onDismiss;
    public final Object text;
    /**
     * onEdit and onAction hold Function2 values for kind 1 and Function0 values for kind 0, hence
     * the common Function type.
     */
    public final Function onEdit;
    public final Function onAction;
    public final int flags;
    public final int flags2;

    /**
     * Sets kind 1, which is handled by the default branch of invoke; flags2 is the second
     * changed-flag word.
     */
    public ChannelPostComposable(GarrotecViewModel model, ChannelPost post, List posts, ThemeColors state, String title, String text, boolean enabled, Function0 onClick, Function2 onEdit, Function0 onDismiss, Function2 onAction, int flags, int flags2) {
        this.kind = 1;
        this.model = model;
        this.post = post;
        this.posts = posts;
        this.state = state;
        this.title = title;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onEdit = onEdit;
        this.onDismiss = onDismiss;
        this.onAction = onAction;
        this.flags = flags;
        this.flags2 = flags2;
    }

    /**
     * Sets kind 0. Here post and state carry Function1 callbacks, and text, onEdit and onAction
     * carry Function0 callbacks.
     */
    public ChannelPostComposable(InputMode model, List posts, String title, boolean enabled, Function1 post, Function0 onClick, Function1 state, Function0 onDismiss, Function0 text, Function0 onEdit, Function0 onAction, int flags, int flags2) {
        this.kind = 0;
        this.model = model;
        this.posts = posts;
        this.title = title;
        this.enabled = enabled;
        this.post = post;
        this.onClick = onClick;
        this.state = state;
        this.onDismiss = onDismiss;
        this.text = text;
        this.onEdit = onEdit;
        this.onAction = onAction;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                KeyboardViews.showTopStrip((InputMode) this.model, this.posts, this.title,
                        this.enabled, (Function1) this.post, this.onClick,
                        (Function1) this.state, this.onDismiss, (Function0) this.text,
                        (Function0) this.onEdit, (Function0) this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1),
                        RecomposeScopeImplKt.updateChangedFlags(this.flags2));
                return Unit.INSTANCE;
            default:
                final Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Uses the same flag rule as kind 0: 1 is forced into the first word, and the
                // second word is passed through updateChangedFlags as stored.
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
                List list = this.posts;
                GarrotecViewModel model2 = (GarrotecViewModel) this.model;
                ChannelPost post = (ChannelPost) this.post;
                ThemeColors themeColors = (ThemeColors) this.state;
                Function0 function0 = this.onDismiss;
                Function2 function2 = (Function2) this.onAction;
                ChannelsNeonKt.channelPostCard(model2, post, list, themeColors, this.title, (String) this.text,
                        this.enabled, this.onClick, (Function2) this.onEdit,
                        function0, function2, composer2, updateChangedFlags, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
