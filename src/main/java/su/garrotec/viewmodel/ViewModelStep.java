/*
 * Runs one parameterless view-model action chosen by classId. Some branches set a state value
 * directly and return Unit. Others delegate to a static GarrotecViewModel.Steps method and return
 * its result.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs one of the view model's parameterless actions, chosen by {@code classId}. */
public final class ViewModelStep implements Function0 {
    public final int classId;
    public final GarrotecViewModel viewModel;

    public ViewModelStep(GarrotecViewModel garrotecViewModel, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Progress is written as a fraction: channel upload uses 0.22 and 0.55, and general upload
        // uses 0.1 and 0.85. Case 17 puts the general upload back to 0.0, while cases 1, 3, 4, 15
        // and 18 hand their steps to Steps.
        switch (this.classId) {
            case 0:
                this.viewModel.setChannelUploadProgress(0.22f);
                return Unit.INSTANCE;
            case 1:
                return GarrotecViewModel.Steps.startChannelUpload(this.viewModel);
            case 2:
                this.viewModel.setChannelUploadProgress(0.55f);
                return Unit.INSTANCE;
            case 3:
                return GarrotecViewModel.Steps.advanceChannelUpload(this.viewModel);
            case 4:
                return GarrotecViewModel.Steps.finishChannelUpload(this.viewModel);
            case 5:
                // Cases 5 to 7 set fixed error texts, and cases 12 and 13 set fixed toast texts.
                // Changing any of these strings changes what the user sees for that case.
                this.viewModel.setError("E2EE канала недоступно: на устройстве нет ключа личности");
                return Unit.INSTANCE;
            case 6:
                this.viewModel.setError("E2EE канала не включено: ключ владельца не опубликован");
                return Unit.INSTANCE;
            case 7:
                this.viewModel.setError("Не удалось сохранить ключ канала на устройстве");
                return Unit.INSTANCE;
            case 8:
                // Case 8 only clears the logged-in flag, while cases 9 to 11 delegate the
                // session-clearing steps to Steps.
                this.viewModel.setLoggedIn(false);
                return Unit.INSTANCE;
            case 9:
                return GarrotecViewModel.Steps.clearSession(this.viewModel);
            case 10:
                return GarrotecViewModel.Steps.clearSessionCaches(this.viewModel);
            case 11:
                return GarrotecViewModel.Steps.resetSessionState(this.viewModel);
            case 12:
                this.viewModel.setToast("Видео-стикер пустой");
                return Unit.INSTANCE;
            case 13:
                this.viewModel.setToast("Видео-стикер слишком большой");
                return Unit.INSTANCE;
            case 14:
                this.viewModel.setUploadProgress(0.1f);
                return Unit.INSTANCE;
            case 15:
                return GarrotecViewModel.Steps.advanceUpload(this.viewModel);
            case 16:
                this.viewModel.setUploadProgress(0.85f);
                return Unit.INSTANCE;
            case 17:
                this.viewModel.setUploadProgress(0.0f);
                return Unit.INSTANCE;
            case 18:
                return GarrotecViewModel.Steps.finishUpload(this.viewModel);
            case 19:
                this.viewModel.ensureStorySeenLoaded();
                return Unit.INSTANCE;
            // Any value from 20 upward, or any negative value, calls loadMessages, so an
            // out-of-range classId reloads messages instead of failing.
            default:
                this.viewModel.loadMessages();
                return Unit.INSTANCE;
        }
    }
}
