/*
 * Handles a choice in the attachment menu. Most kinds close the menu by writing false to the
 * shared state, then start a picker through the captured launcher with a MIME filter. The launcher
 * is untyped, so each kind's argument must match the contract the launcher was registered with: a
 * single MIME string, an array of MIME types, or a visual-media request. A mismatch fails only at
 * launch.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MediaPickerAction implements Function0{
public final int kind;
public final androidx.activity.result.ActivityResultLauncher launcher;
public final MutableState pickerOpen;

public MediaPickerAction(androidx.activity.result.ActivityResultLauncher launcher, MutableState pickerOpen, int kind) {
    this.kind = kind;
    this.launcher = launcher;
    this.pickerOpen = pickerOpen;
}

@Override
public final Object invoke() {
    MutableState mutableState = this.pickerOpen;
    androidx.activity.result.ActivityResultLauncher activityLauncher = this.launcher;
    Boolean boolValueOf = null;
    // Each kind closes the picker menu and launches its own content request.
    switch (this.kind) {
        case 0:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch("image/*");
            break;
        case 1:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch("video/*");
            break;
        case 2:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch("audio/*");
            break;
        case 3:
            mutableState.setValue(Boolean.FALSE);
            // Array inputs allow several MIME types at once; kind 4 accepts any image or MP4
            // video.
            activityLauncher.launch(new String[]{"*/*"});
            break;
        case 4:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch(new String[]{"image/*", "video/mp4"});
            break;
        case 5:
            mutableState.setValue(Boolean.FALSE);
            // ImageAndVideo asks the system media picker for both images and videos in one
            // request.
            androidx.activity.result.PickVisualMediaRequest request = androidx.activity.result.PickVisualMediaRequestKt.PickVisualMediaRequest(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE);
            activityLauncher.launch(request);
            break;
        case 6:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch(new String[]{"*/*"});
            break;
        case 7:
            boolValueOf = Boolean.FALSE;
            mutableState.setValue(boolValueOf);
            activityLauncher.launch("audio/*");
            break;
        case 8:
            mutableState.setValue(Boolean.FALSE);
            activityLauncher.launch("*/*");
            break;
        default:
            // Unknown kinds leave the state untouched and open the document picker only when
            // readBooleanFlag on the state reports false.
            if (!DocumentScreensKt.readBooleanFlag(mutableState)) {
                activityLauncher.launch(new String[]{"*/*"});
            }
            break;
    }
    return Unit.INSTANCE;
}
}
