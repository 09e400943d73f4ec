/*
 * Serves as a restart lambda for eleven different composables, each taking two objects and one
 * boolean, with the mode choosing which one. The three constructors take those arguments in
 * different orders and store them in the same fields; the third puts its Function0 in arg1 and its
 * other function in arg0. invoke casts arg0 and arg1 to the types the chosen composable needs and
 * passes the stored flags, with bit 0 set, as its change bits.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.attachment.AppEntry;
import app.share.ShareItem;
import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.Message;

public final class ParameterizedComposable implements Function2 {
    public final int mode;
    /**
     * Its meaning depends on the mode: an image vector, palette, message, keyboard spec, app
     * entry, share item, box scope or callback. A type that does not match the mode fails with
     * ClassCastException inside invoke.
     */
    public final Object arg0;
    public final Object arg1;
    public final boolean flag;
    public final int flags;

    public ParameterizedComposable(Object arg0, Object arg1, boolean flag, int flags, int mode) {
        this.mode = mode;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.flag = flag;
        this.flags = flags;
    }

    /**
     * Fills the same fields as the first constructor, for callers that pass the boolean before the
     * second object.
     */
    public ParameterizedComposable(Object arg0, boolean flag, Object arg1, int flags, int mode) {
        this.mode = mode;
        this.arg0 = arg0;
        this.flag = flag;
        this.arg1 = arg1;
        this.flags = flags;
    }

    /**
     * Serves the dialog modes 4 and 5: onDismiss goes to arg1 and the other callback to arg0,
     * matching the casts in those cases.
     */
    public ParameterizedComposable(boolean flag, Function0 onDismiss, Function function, int flags, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.arg1 = onDismiss;
        this.arg0 = function;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer;
        int mode = this.mode;
        Composer composer2 = (Composer) ao;
        // The runtime's change value arrives boxed. Each branch dereferences it through intValue
        // or getClass and ignores the result, so a null throws NullPointerException before
        // anything is drawn.
        Integer changed = (Integer) bo;
        switch (mode) {
            case 0:
                composer = composer2;
                changed.intValue();
                // Bit 0 is the Compose force flag, and setting it makes the restarted composable
                // run instead of skip. Every branch builds its change bits the same way.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                boolean flag = this.flag;
                Function0 action = (Function0) this.arg1;
                ChannelCatalogUiKt.ChannelCatalogAction(
                        (ImageVector) this.arg0, flag, action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                composer = composer2;
                changed.getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelsNeonKt.channelCardArt(
                        (ChannelPalette) this.arg0, this.flag, (Modifier) this.arg1, composer,
                        updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                composer = composer2;
                changed.getClass();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MessageMetaKt.renderPhotoMetaPill(
                        (Message) this.arg0, this.flag, (Modifier) this.arg1, composer, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PelviVelKt.renderKeyboard(
                        (BotKeyboardSpec) this.arg0, this.flag, (Function1) this.arg1, composer, updateChangedFlags4);
                return Unit.INSTANCE;
            case 4:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // The argument order differs here: the boolean comes first, then the dismiss
                // callback from arg1, then the callback from arg0.
                ChannelScreensKt.JoinChannelDialog(
                        this.flag, (Function0) this.arg1, (Function1) this.arg0, composer, updateChangedFlags5);
                return Unit.INSTANCE;
            case 5:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelScreensKt.createChannelDialog(
                        this.flag, (Function0) this.arg1, (Function3) this.arg0, composer, updateChangedFlags6);
                return Unit.INSTANCE;
            case 6:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DeviceCheckUi.threatCard(
                        (AppEntry) this.arg0, this.flag, (Function1) this.arg1, composer, updateChangedFlags7);
                return Unit.INSTANCE;
            case 7:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags8 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MessageContent.viewOnceBubble(
                        (Message) this.arg0, this.flag, (Function0) this.arg1, composer, updateChangedFlags8);
                return Unit.INSTANCE;
            case 8:
                composer = composer2;
                changed.getClass();
                int updateChangedFlags9 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // This is the only branch where the boolean follows both objects; arg1 must hold
                // the pair type the tile expects.
                Constants.sharedImageTile(
                        (ShareItem) this.arg0, (ImageDurationPair) this.arg1, this.flag, composer,
                        updateChangedFlags9);
                return Unit.INSTANCE;
            case 9:
                composer = composer2;
                changed.getClass();
                int updateChangedFlags10 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // arg0 is the box scope receiver and arg1 must be a Long.
                Constants.boxedTile(
                        (BoxScopeInstance) this.arg0, (Long) this.arg1, this.flag, composer, updateChangedFlags10);
                return Unit.INSTANCE;
            // Every mode above 9, and any negative mode, renders the voice player, with arg1 as
            // its two-argument callback.
            default:
                composer = composer2;
                changed.intValue();
                int updateChangedFlags11 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                VoicePlayerGlass.VoiceMessagePlayer(
                        (Message) this.arg0, this.flag, (Function2) this.arg1, composer,
                        updateChangedFlags11);
                return Unit.INSTANCE;
        }
    }
}
