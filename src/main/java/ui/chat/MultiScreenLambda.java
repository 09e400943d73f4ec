/*
 * One Function2 class serves as the restart lambda for seven composables, chosen by kind. Six
 * constructors fill the shared primary, secondary, action, flag, number and bits slots with
 * different types. Invoke casts those slots back according to kind, then calls OptionRow, IconKey,
 * GlassSheet, ReactionOption, MessageActions, MessageReactions or DocumentPreview. Kinds 1, 2 and
 * the default treat number as the changed mask and bits as a trailing int. Kinds 0, 3, 4 and 5
 * build the mask from bits and pass number as an ordinary argument.
 */
package ui.chat;

import app.io.DocTransfer;
import app.theme.ThemeColors;
import app.ui.compose.AuthGlassKt;
import app.ui.compose.ChannelReactionBar;
import app.ui.compose.DocVisualInfo;
import app.ui.compose.DocumentScreensKt;
import app.ui.compose.MessageDialogs;
import keyboard.ui.KeyboardViews;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import su.garrotec.viewmodel.Message;

public final class MultiScreenLambda implements Function2 {
    // Selects which composable this lambda re-invokes; each constructor sets its own kind.
    public final int kind;
    /**
     * Holds a DocVisualInfo, a String, a ComposableLambda or a Message, depending on which
     * constructor ran.
     */
    public final Object primary;
    /**
     * Holds a Modifier, an ImageVector, a row or theme style object, a ComposableLambda, a Message
     * or a Function1. Invoke casts it to the type its kind expects.
     */
    public final Object secondary;
    public final boolean flag;
    /**
     * A DocTransfer, a Function0, a Function2 or a Function4, depending on the constructor.
     */
    public final Object action;
    /**
     * The changed mask for kinds 1, 2 and 6. For kinds 0, 3, 4 and 5 it is a plain int argument to
     * the composable.
     */
    public final int number;
    /**
     * The changed mask for kinds 0, 3, 4 and 5. For kinds 1, 2 and 6 it is the trailing int passed
     * after the mask.
     */
    public final int bits;

    public MultiScreenLambda(DocVisualInfo primary, Modifier.Companion companion, boolean flag, DocTransfer action, int number, int bits) {
        // Kind 6 has no case of its own, so invoke reaches it through the default branch.
        kind = 6;
        this.primary = primary;
        secondary = companion;
        this.flag = flag;
        this.action = action;
        this.number = number;
        this.bits = bits;
    }

    public MultiScreenLambda(ImageVector vector, String primary, boolean flag, Function0 action, int number, int bits) {
        kind = 1;
        secondary = vector;
        this.primary = primary;
        this.flag = flag;
        this.action = action;
        this.number = number;
        this.bits = bits;
    }

    /**
     * The caller picks kind. The style object must be a RowStyle for kind 0 or a ThemeColors for
     * kind 3, or the cast in invoke throws.
     */
    public MultiScreenLambda(String text, int number, boolean flag, Object style, Function0 onClick, int bits, int kind) {
        this.kind = kind;
        primary = text;
        this.number = number;
        this.flag = flag;
        secondary = style;
        action = onClick;
        this.bits = bits;
    }

    /**
     * Stores the first ComposableLambda in primary and the second in secondary. GlassSheet
     * receives them in that order.
     */
    public MultiScreenLambda(Function0 action, boolean flag, ComposableLambda primary, ComposableLambda lambda, int number, int bits) {
        kind = 2;
        this.action = action;
        this.flag = flag;
        this.primary = primary;
        secondary = lambda;
        this.number = number;
        this.bits = bits;
    }

    /**
     * Puts the Message in secondary. The kind 4 constructor below puts it in primary, and invoke
     * reads each from the slot its kind uses.
     */
    public MultiScreenLambda(Message message, int number, String primary, Function4 action, boolean flag, int bits) {
        kind = 5;
        secondary = message;
        this.number = number;
        this.primary = primary;
        this.action = action;
        this.flag = flag;
        this.bits = bits;
    }

    public MultiScreenLambda(Message primary, int number, Function1 function, Function2 action, boolean flag, int bits) {
        kind = 4;
        this.primary = primary;
        this.number = number;
        secondary = function;
        this.action = action;
        this.flag = flag;
        this.bits = bits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // For example, bits of 8 reaches updateChangedFlags as 9, and number goes to
                // OptionRow as an ordinary int.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                OptionRows.OptionRow((String) this.primary, number, this.flag, (RowStyle) secondary, (Function0) this.action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Here number is the mask that gets bit 0, while bits travels unchanged as
                // IconKey's trailing int.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(number | 1);
                String label = (String) this.primary;
                Function0 onClick = (Function0) this.action;
                int defaults = this.bits;
                KeyboardViews.IconKey((ImageVector) secondary, label, this.flag, onClick, composer, updateChangedFlags, defaults);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // GlassSheet takes its mask from number, just as IconKey does above.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(number | 1);
                ComposableLambda lambda = (ComposableLambda) secondary;
                int defaults = this.bits;
                AuthGlassKt.GlassSheet((Function0) this.action, this.flag, (ComposableLambda) this.primary, lambda, composer,
                        updateChangedFlags, defaults);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                // Identical in layout to kind 0 except the style slot is cast to ThemeColors.
                ChannelReactionBar.ReactionOption((String) this.primary, number, this.flag, (ThemeColors) secondary, (Function0) this.action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                Function2 onAction = (Function2) this.action;
                boolean flag = this.flag;
                // The Function1 comes from secondary and the Function2 from action, in the order
                // MessageActions expects them.
                MessageDialogs.MessageActions((Message) this.primary, number, (Function1) secondary, onAction, flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.bits | 1);
                String text = (String) this.primary;
                Function4 onAction = (Function4) this.action;
                boolean flag = this.flag;
                // Reads the Message from secondary, the reverse of kind 4.
                MessageDialogs.MessageReactions((Message) secondary, number, text, onAction, flag, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Reached by kind 6 and by any value with no case. The casts here fail unless the
            // slots hold what the DocVisualInfo constructor stores.
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(number | 1);
                DocTransfer transfer = (DocTransfer) this.action;
                int defaults = this.bits;
                DocumentScreensKt.DocumentPreview((DocVisualInfo) this.primary, (Modifier) secondary, this.flag, transfer, composer, updateChangedFlags, defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
