/*
 * Click handler that copies one of two values from the view model to the clipboard as unstyled
 * text, then shows a confirmation toast through the view model.
 */
package app.ui.compose;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ClipboardCopyAction implements Function0 {
    // 0 copies the public ID, anything else the public key.
    public final int variant;
    public final ClipboardManager clipboardManager;
    public final GarrotecViewModel viewModel;

    public ClipboardCopyAction(ClipboardManager clipboardManager, GarrotecViewModel viewModel, int variant) {
        this.variant = variant;
        this.clipboardManager = clipboardManager;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The empty span and paragraph lists give text with no styling; the profile's
                // public ID is read when the click happens, not when the handler is built.
                AnnotatedString annotatedString = new AnnotatedString(this.viewModel.getMyProfile().getPublicId(), java.util.Collections.emptyList(), java.util.Collections.emptyList());
                clipboardManager.setText(annotatedString);
                this.viewModel.setToast("Публичный ID скопирован");
                break;
            default:
                // Covers every variant other than 0, so any nonzero value copies the key.
                AnnotatedString annotatedString2 = new AnnotatedString(this.viewModel.getPublicKey(), java.util.Collections.emptyList(), java.util.Collections.emptyList());
                clipboardManager.setText(annotatedString2);
                this.viewModel.setToast("Публичный ключ скопирован");
                break;
        }
        return Unit.INSTANCE;
    }
}
