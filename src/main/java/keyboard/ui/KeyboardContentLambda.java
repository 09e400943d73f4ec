package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for showKeyboard that keeps every argument so the call can be repeated exactly.
 */
public final class KeyboardContentLambda implements Function2 {
    public final TextFieldValue value;
    public final int changedFlags;
    public final int defaultFlags;
    public final Modifier.Companion modifier;
    public final Function1 onValueChange;
    public final boolean enabled;
    public final Function0 onFocus;
    public final Function0 onBlur;
    public final Function0 onAction;
    public final Function0 onPaste;
    public final Function0 onDelete;
    public final Function0 onClear;
    public final Function1 onTextChange;
    public final Function1 onSizeChange;
    public final Function1 onNavigate;
    public final Function0 onUndo;
    public final Function0 onRedo;
    public final Function0 onDismiss;

    public KeyboardContentLambda(TextFieldValue value, Function1 onValueChange, boolean enabled, Function0 onFocus, Function0 onBlur, Function0 onAction, Function0 onPaste, Function0 onDelete, Function0 onClear, Function1 onTextChange, Function1 onSizeChange, Function1 onNavigate, Function0 onUndo, Function0 onRedo, Function0 onDismiss, Modifier.Companion this_$iv, int defaultFlags, int changedFlags) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.enabled = enabled;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onAction = onAction;
        this.onPaste = onPaste;
        this.onDelete = onDelete;
        this.onClear = onClear;
        this.onTextChange = onTextChange;
        this.onSizeChange = onSizeChange;
        this.onNavigate = onNavigate;
        this.onUndo = onUndo;
        this.onRedo = onRedo;
        this.onDismiss = onDismiss;
        this.modifier = this_$iv;
        this.defaultFlags = defaultFlags;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        Composer underlying$iv = (Composer) composer;
        ((Number) changed).intValue();
        // Bit 0 is forced only on the first flag word; the second is passed through
        // updateChangedFlags unchanged.
        KeyboardViews.INSTANCE.showKeyboard(this.value, this.onValueChange, this.enabled, this.onFocus, this.onBlur, this.onAction, this.onPaste, this.onDelete, this.onClear, this.onTextChange, this.onSizeChange, this.onNavigate, this.onUndo, this.onRedo, this.onDismiss, this.modifier, underlying$iv, RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags), 0);
        return Unit.INSTANCE;
    }
}
