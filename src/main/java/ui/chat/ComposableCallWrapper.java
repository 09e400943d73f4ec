/*
 * Defers one of two composable calls, a media-send overlay for an attachment kind or a bot status
 * pill, behind a Function2 of Composer and Integer. Each constructor sets kind to a constant and
 * fills shared fields whose meaning differs by kind. invoke() casts those fields back.
 */
package ui.chat;

import app.ui.compose.BotsGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableCallWrapper implements Function2 {
    /**
     * For kind 0 this is the change mask that invoke() updates; for kind 1 it is passed through
     * untouched as the pill's last argument.
     */
    public final int changedFlags;
    public final Object content;
    public final long color;
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * For kind 0 this plain int is forwarded as the overlay's first argument; for kind 1 it is the
     * change mask that gets bit 0 set.
     */
    public final int flags;
    public final Object modifier;

    public ComposableCallWrapper(int flags, AttachmentKind content, long color, androidx.compose.ui.Modifier modifier, int changedFlags) {
        this.kind = 0;
        this.flags = flags;
        this.content = content;
        this.color = color;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    public ComposableCallWrapper(String content, long color, ImageVector modifier, int flags, int changedFlags) {
        this.kind = 1;
        this.content = content;
        this.color = color;
        this.modifier = modifier;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        int i = this.kind;
        Composer composer = (Composer) arg0;
        Integer num = (Integer) arg1;
        switch (i) {
            case 0:
                num.getClass();
                // Here changedFlags, not flags, is ORed with 1 and run through updateChangedFlags.
                MediaSendEffectUi.showMediaSendOverlay(this.flags, (AttachmentKind) this.content, this.color, (androidx.compose.ui.Modifier) this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                num.getClass();
                // The roles swap: flags becomes the updated mask and changedFlags goes through
                // raw. For example, flags 6 becomes updateChangedFlags(7).
                BotsGlassKt.BotStatusPill((String) this.content, this.color, (ImageVector) this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1 | this.flags), this.changedFlags);
                return Unit.INSTANCE;
        }
    }
}
