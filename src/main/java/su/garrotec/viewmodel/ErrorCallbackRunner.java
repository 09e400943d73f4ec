/*
 * Defers the failure path of an operation that reports back through a one-argument callback. Most
 * branches follow three steps: reset the loading flag tied to that operation, pass a prefix and
 * the caught exception to showFailure, then tell the callback the operation did not succeed. The
 * kind number therefore fixes which flag is reset, which prefix is shown and what value the
 * callback receives.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the failure handler selected by kind with the error and its callback.
public final class ErrorCallbackRunner implements Function0 {
    /**
     * Receives false in every branch except kind 4, which passes null instead.
     */
    public final Function1 callback;
    public final Exception error;
    public final int kind;
    public final GarrotecViewModel model;

    public ErrorCallbackRunner(GarrotecViewModel model, Exception error, Function1 callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.error = error;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The loading flag is reset first, so by the time the callback runs, the view model no
        // longer marks that operation as in progress.
        switch (this.kind) {
            case 0:
                this.model.setChannelAvatarLoading(false); this.model.showFailure("Ошибка фото канала: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 1:
                this.model.setAvatarLoading(false); this.model.showFailure("Ошибка фото профиля: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 2:
                this.model.setChannelGroupLoading(false); this.model.showFailure("Ошибка создания обсуждения: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            // Kinds 3, 4, 11 and 12 have no loading flag to reset and go straight to showFailure.
            case 3:
                this.model.showFailure("Голосование не создано: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 4:
                // For the sign-in failure the callback gets null rather than false.
                this.model.showFailure("Не удалось войти: ", this.error); this.callback.invoke(null); return kotlin.Unit.INSTANCE;
            case 5:
                this.model.setChannelLoading(false); this.model.showFailure("Ошибка публикации: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            // Shares its prefix with kind 5 but also resets the channel upload progress to 0
            // before reporting.
            case 6:
                this.model.setChannelLoading(false); this.model.setChannelUploadProgress(0f); this.model.showFailure("Ошибка публикации: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 7:
                this.model.setChannelAvatarLoading(false); this.model.showFailure("Ошибка удаления фото канала: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 8:
                this.model.setAvatarLoading(false); this.model.showFailure("Ошибка удаления фото: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 9:
                this.model.setProfileCoverLoading(false); this.model.showFailure("Ошибка удаления обложки: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 10:
                this.model.setProfileVideoLoading(false); this.model.showFailure("Ошибка удаления видео профиля: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 11:
                this.model.showFailure("Ошибка комментария: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 12:
                this.model.showFailure("Ошибка назначения: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 13:
                this.model.setChannelCoverLoading(false); this.model.showFailure("Ошибка фона канала: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            // Kinds 14 and 15 follow the same pattern, resetting the profile cover and profile
            // video flags respectively, with their prefixes written as Unicode escapes.
            case 14:
                this.model.setProfileCoverLoading(false); this.model.showFailure("\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u043b\u043e\u0436\u043a\u0438 \u043f\u0440\u043e\u0444\u0438\u043b\u044f: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 15:
                this.model.setProfileVideoLoading(false); this.model.showFailure("\u041e\u0448\u0438\u0431\u043a\u0430 \u0432\u0438\u0434\u0435\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            case 16:
                this.model.setChannelLoading(false); this.model.showFailure("Ошибка настроек канала: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
            // Reached by any kind above 16 or below 0, and resets the profile loading flag.
            default:
                this.model.setProfileLoading(false); this.model.showFailure("Ошибка профиля: ", this.error); this.callback.invoke(false); return kotlin.Unit.INSTANCE;
        }
    }
}
