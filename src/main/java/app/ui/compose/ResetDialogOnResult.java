/*
 * Handles a confirm or cancel result: on confirm it clears the captured byte, URI and media
 * states, empties the text and resets the editor, then in either case forwards the boolean to the
 * caller's callback.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResetDialogOnResult implements Function1 {

    /**
     * Both modes run identical steps.
     */
    public final int mode;

    public final EditorState editorState;

    public final Function1 onResult;

    public final MutableState bytesState;

    public final MutableState uriState;

    public final MutableState mediaBytesState;

    public final MutableState textState;

    /**
     * The editor comes first and the mode last in this constructor.
     */
    public ResetDialogOnResult(EditorState controller, Function1 onResult, MutableState bytesState, MutableState uriState, MutableState mediaBytesState, MutableState textState, int i) {
        this.mode = i;
        this.editorState = controller;
        this.onResult = onResult;
        this.bytesState = bytesState;
        this.uriState = uriState;
        this.mediaBytesState = mediaBytesState;
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object confirm) {
        switch (this.mode) {
            case 0:
                boolean confirmed = (Boolean) confirm;
                // For example invoke(true) leaves textState as "" and the three other states null,
                // while invoke(false) leaves all four untouched.
                if (confirmed) {
                    this.bytesState.setValue(null);
                    this.uriState.setValue(null);
                    this.mediaBytesState.setValue(null);
                    this.textState.setValue("");
                    // The editor is reset after the states are cleared, and before onResult runs,
                    // so the callback sees the already reset values.
                    this.editorState.reset();
                }
                // Called for both true and false, carrying the same value that was received.
                this.onResult.invoke(Boolean.valueOf(confirmed));
                return Unit.INSTANCE;
            default:
                boolean confirmedValue = (Boolean) confirm;
                if (confirmedValue) {
                    this.bytesState.setValue(null);
                    this.uriState.setValue(null);
                    this.mediaBytesState.setValue(null);
                    this.textState.setValue("");
                    this.editorState.reset();
                }
                this.onResult.invoke(Boolean.valueOf(confirmedValue));
                return Unit.INSTANCE;
        }
    }
}
