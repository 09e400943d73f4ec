/*
 * Replays StoriesGlassKt.storyGlassField with the captured text, change callback, placeholder,
 * icon, keyboard options, line limit and focus requester. The first flag word is forced and
 * normalised, and the second is passed on as captured.
 */
package app.ui.compose;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final FocusRequester focusRequester;
    public final int maxLines;
    public final KeyboardOptions keyboardOptions;
    public final String value;
    public final Function1 onValueChange;
    public final String label;
    public final ImageVector icon;
    public final int changedFlags;
    public final int changedFlags1;

    /**
     * The fields are named differently from the parameters: text is stored in label and
     * placeholder in value. invoke reads them back into the same positions, so the values arrive
     * where storyGlassField expects them.
     */
    public TextFieldLambda(
            String text,
            Function1 onTextChange,
            String placeholder,
            ImageVector imageVector,
            KeyboardOptions keyboardOptions,
            int maxLines,
            FocusRequester focusRequester,
            int changedFlags, int changedFlags1) {
        label = text;
        onValueChange = onTextChange;
        value = placeholder;
        icon = imageVector;
        this.keyboardOptions = keyboardOptions;
        this.maxLines = maxLines;
        this.focusRequester = focusRequester;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Only the first flag word gets the low bit and goes through updateChangedFlags.
        // changedFlags1 reaches storyGlassField unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        String text = label;
        Function1 onTextChange = onValueChange;
        String placeholder = value;
        ImageVector imageVector = icon;
        KeyboardOptions keyboardOptions = this.keyboardOptions;
        FocusRequester focusRequester = this.focusRequester;
        int i = changedFlags1;
        // maxLines is read straight from the field. Every other argument is first copied into a
        // local, which changes nothing about what is passed.
        StoriesGlassKt.storyGlassField(text, onTextChange, placeholder, imageVector, keyboardOptions, this.maxLines, focusRequester, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
