/*
 * Packs the arguments of one of three composable calls into a single Function2 so they can be
 * replayed later with a Composer and a changed-flags Integer. Each constructor sets kind and
 * stores its arguments in the shared slots onClick, payload and content. invoke switches on kind,
 * casts those slots back and forwards them to swipeToReply (kind 0), mediaSlotFrame (kind 1) or
 * profileMediaButton (kind 2). What a slot holds depends on kind, so a constructor and its branch
 * in invoke must be changed together.
 */
package ui.chat;

import app.ui.compose.GlassComponents;
import app.ui.compose.ProfileComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ButtonLambda implements Function2 {
    public final int kind;
    public final String title;
    public final long color;
    public final boolean enabled;
    public final Object onClick;
    public final Object payload;
    public final Object content;
    public final int flags;

    /**
     * Kind 0, swipe-to-reply. The payload is the row's modifier.
     */
    public ButtonLambda(String title, long color, boolean enabled, Function0 onClick, Modifier modifier, ComposableLambda content, int flags) {
        this.kind = 0;
        this.title = title;
        this.color = color;
        this.enabled = enabled;
        this.onClick = onClick;
        this.payload = modifier;
        this.content = content;
        this.flags = flags;
    }

    /**
     * Kind 2 puts the icon in payload and the modifier in content, the reverse of kind 0. The
     * default branch of invoke reads them back in that order.
     */
    public ButtonLambda(String title, ImageVector icon, long color, boolean enabled, Modifier modifier, Function0 onClick, int flags) {
        this.kind = 2;
        this.title = title;
        this.payload = icon;
        this.color = color;
        this.enabled = enabled;
        this.content = modifier;
        this.onClick = onClick;
        this.flags = flags;
    }

    /**
     * Kind 1 puts the icon in onClick and the subtitle in payload. The case 1 branch casts onClick
     * to ImageVector, so for this kind that slot holds no callback.
     */
    public ButtonLambda(boolean enabled, long color, ImageVector icon, String title, String subtitle, ComposableLambda content, int flags) {
        this.kind = 1;
        this.enabled = enabled;
        this.color = color;
        this.onClick = icon;
        this.title = title;
        this.payload = subtitle;
        this.content = content;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // The cast throws ClassCastException if the second argument is not an Integer. A null
        // passes the cast but fails at the getClass() call in each branch.
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                // Only the flags captured at construction matter, and the incoming changed value
                // is dropped. The lowest bit is set before updateChangedFlags, so flags 4 becomes
                // 5.
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                Modifier modifier = (Modifier) this.payload;
                ComposableLambda composableLambda = (ComposableLambda) this.content;
                // content is passed on as a Function3, and a fixed 0 goes in as the last argument.
                ReplyMotionKt.swipeToReply(this.title, this.color, this.enabled, (Function0) this.onClick, modifier, (Function3) composableLambda, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                String title = this.title;
                String subtitle = (String) this.payload;
                ComposableLambda composableLambda = (ComposableLambda) this.content;
                ProfileComponents.mediaSlotFrame(this.enabled, this.color, (ImageVector) this.onClick, title, subtitle, (Function3) composableLambda, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // The three constructors set kind only to 0, 1 or 2, so this branch runs only for kind
            // 2.
            default: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                String title = this.title;
                Modifier modifier = (Modifier) this.content;
                Function0 onClick = (Function0) this.onClick;
                GlassComponents.profileMediaButton(title, (ImageVector) this.payload, this.color, this.enabled, modifier, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
