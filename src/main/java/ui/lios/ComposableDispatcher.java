/*
 * Stores a kind number, a color and two untyped arguments. On invoke it calls the composable
 * chosen by kind with those values, the composer and an adjusted change mask. The three
 * constructors differ only in parameter order and in the declared type of second. None of them
 * checks that the arguments fit the kind, so a mismatch shows up as a ClassCastException when
 * invoke runs.
 */
package ui.lios;

import app.io.DocTransfer;
import app.ui.compose.AccountScreens;
import app.ui.compose.BlockedRow;
import app.ui.compose.ChatFolderUi;
import app.ui.compose.DocTransferUiKt;
import app.ui.compose.MessageContent;
import app.ui.compose.ProfileComponents;
import app.ui.compose.RecordingGlass;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

/** Вызов одного из composable по номеру варианта с сохранёнными аргументами. */
public final class ComposableDispatcher implements Function2 {
    /**
     * Chooses the call: 0 infoLine, 1 DocTransferLine, 2 BlockedRowCard, 3 memberStack, 4
     * BackAction, 5 frostedOnceIcon, 6 profileSectionCard, 7 recordingGlass, and any other value
     * swipeRecordingActions.
     */
    public final int kind;
    /**
     * first and second change type with kind. For example, kind 5 expects a Modifier in first and
     * a ComposableLambda in second, while the default kind expects two Function0 callbacks.
     */
    public final Object first;
    public final long color;
    public final Object second;
    /**
     * The caller's change mask. invoke sets bit 0 on it before passing it through
     * updateChangedFlags.
     */
    public final int flags;

    public ComposableDispatcher(int flags, int kind, long color, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.color = color;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Fits the kinds whose second value is a callback, such as 2, 4, 6, 7 and the default.
     */
    public ComposableDispatcher(long color, Object first, Function second, int flags, int kind) {
        this.kind = kind;
        this.color = color;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Fits the kinds whose second value is Serializable, such as the String of kind 0 or the
     * ArrayList of kind 3.
     */
    public ComposableDispatcher(Object first, Serializable second, long color, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.color = color;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object intermediate) {
        switch (this.kind) {
            case 0:
                ((Number) intermediate).intValue();
                // Every branch unboxes and drops the incoming int, so a non-Number second argument
                // throws before any call is made.
                int updated3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                LiosScreensKt.infoLine((String) this.first, (String) this.second, this.color, (Composer) composer, updated3);
                break;
            case 1:
                ((Number) intermediate).intValue();
                int updated2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // For kind 1, second must be a Modifier.
                DocTransferUiKt.DocTransferLine((DocTransfer) this.first, this.color, (Modifier) this.second, (Composer) composer, updated2);
                break;
            case 2:
                ((Number) intermediate).intValue();
                int updated1 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AccountScreens.BlockedRowCard((BlockedRow) this.first, this.color, (Function0) this.second, (Composer) composer, updated1);
                break;
            case 3:
                ((Number) intermediate).intValue();
                final int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatFolderUi.memberStack((GarrotecViewModel) this.first, (ArrayList) this.second, this.color, (Composer) composer, updated);
                break;
            case 4:
                ((Number) intermediate).intValue();
                int updated4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MessageContent.BackAction((String) this.first, this.color, (Function0) this.second, (Composer) composer, updated4);
                break;
            case 5:
                ((Number) intermediate).intValue();
                int updated5 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Here color is passed first and first is the Modifier, unlike most kinds, where
                // first leads.
                MessageContent.frostedOnceIcon(this.color, (Modifier) this.first, (ComposableLambda) this.second, (Composer) composer, updated5);
                break;
            case 6:
                ((Number) intermediate).intValue();
                int updated6 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ProfileComponents.profileSectionCard((String) this.first, this.color, (kotlin.jvm.functions.Function3) this.second, (Composer) composer, updated6);
                break;
            case 7:
                ((Number) intermediate).intValue();
                int updated7 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                RecordingGlass.recordingGlass((Modifier) this.first, this.color, (Function2) this.second, (Composer) composer, updated7);
                break;
            default:
                ((Number) intermediate).intValue();
                int updated8 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Any kind outside 0 to 7 lands here.
                RecordingGlass.swipeRecordingActions(this.color, (Function0) this.first, (Function0) this.second, (Composer) composer, updated8);
                break;
        }
        return Unit.INSTANCE;
    }
}
