/*
 * Re-invokes one of four composables with arguments captured at construction. The kind chosen by
 * the constructor selects panelButton (0), DeleteSelectionRow (1), SafetyReportButton (2) or
 * MusicRoundIcon (3). Each call passes changedFlags with bit 1 ORed in and run through
 * updateChangedFlags, and passes defaultFlags unchanged. payload and onClick are typed Object
 * because their types vary by kind. The field each constructor fills must therefore match the cast
 * in that kind's branch of invoke.
 */
package keyboard.ui;

import app.ui.compose.MessageDialogs;
import app.ui.compose.MusicBubbleKt;
import app.ui.compose.SafetyKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeKeyboardAction implements Function2 {
    public final int changedFlags;
    public final int defaultFlags;
    public final int kind;
    public final String label;
    /**
     * Holds a Function0 for kinds 0, 1 and 3; for kind 2 it holds the title String instead.
     */
    public final Object onClick;
    /**
     * For kind 2 this field carries the busy flag rather than a selection state.
     */
    public final boolean selected;
    public final boolean enabled;
    /**
     * Holds a Modifier for kind 0, a text String for kind 1, a url String for kind 2 and an
     * ImageVector for kind 3.
     */
    public final Object payload;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                KeyboardPanels.panelButton(this.label, (Modifier) this.payload, this.enabled, this.selected, (Function0) this.onClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                MessageDialogs.DeleteSelectionRow(this.enabled, this.label, (String) this.payload, this.selected, (Function0) this.onClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 2:
                // Kind 2 passes no click callback: its third argument is the title string kept in
                // onClick, and selected is passed in the busy position.
                SafetyKt.SafetyReportButton(this.label, (String) this.payload, (String) this.onClick, this.enabled, this.selected, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            // Kind 3 lands here, and so would any other kind value, although the constructors only
            // set 0 to 3.
            default:
                MusicBubbleKt.MusicRoundIcon((ImageVector) this.payload, this.label, this.enabled, this.selected, (Function0) this.onClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }

    /**
     * The four constructors are told apart by parameter types: a Modifier in second place gives
     * kind 0, a leading boolean gives kind 1, three leading Strings give kind 2 and a leading
     * ImageVector gives kind 3.
     */
    public ComposeKeyboardAction(String label, Modifier modifier, boolean enabled, boolean selected, Function0 onClick, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.label = label;
        this.payload = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public ComposeKeyboardAction(boolean enabled, String label, String text, boolean selected, Function0 onClick, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.enabled = enabled;
        this.label = label;
        this.payload = text;
        this.selected = selected;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Title is stored in onClick and busy in selected, reusing fields that the other kinds fill
     * with a callback and a selection flag.
     */
    public ComposeKeyboardAction(String label, String url, String title, boolean enabled, boolean busy, int changedFlags, int defaultFlags) {
        this.kind = 2;
        this.label = label;
        this.payload = url;
        this.onClick = title;
        this.enabled = enabled;
        this.selected = busy;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public ComposeKeyboardAction(ImageVector imageVector, String label, boolean enabled, boolean selected, Function0 onClick, int changedFlags, int defaultFlags) {
        this.kind = 3;
        this.payload = imageVector;
        this.label = label;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
