/*
 * Defers the failure path of operations that have no result callback. Each branch passes a
 * kind-specific prefix and the caught exception to showFailure, in several cases after resetting
 * the loading flag of the matching operation. Unlike ErrorCallbackRunner, nothing is reported back
 * through a callback, and invoke returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

// Runs the failure handler selected by kind with the error.
public final class ExceptionActionRunner implements Function0 {
    public final Exception error;
    public final int kind;
    public final GarrotecViewModel model;

    public ExceptionActionRunner(GarrotecViewModel model, Exception error, int kind) {
        this.kind = kind;
        this.model = model;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 4, 10, 11, 12, 14, 15, 18, 23, 26 and 28 clear a loading flag before the failure
        // is shown, so the view model leaves its loading state first. Apart from kind 24, the
        // remaining kinds only show the failure.
        switch (this.kind) {
            case 0:
                this.model.showFailure("Бот не добавлен: ", this.error); return kotlin.Unit.INSTANCE;
            case 1:
                this.model.showFailure("Возврат не прошёл: ", this.error); return kotlin.Unit.INSTANCE;
            case 2:
                this.model.showFailure("Просьба не ушла: ", this.error); return kotlin.Unit.INSTANCE;
            case 3:
                this.model.showFailure("Не удалось отменить: ", this.error); return kotlin.Unit.INSTANCE;
            // The mini app loading flag is shared by kinds 4, 15, 18 and 28, and each of these
            // failures sets it to false.
            case 4:
                this.model.setMiniAppLoading(false); this.model.showFailure("Счёт не выставлен: ", this.error); return kotlin.Unit.INSTANCE;
            // Kinds 5 and 6 share the same prefix, as do 19 and 20, so the shown text alone does
            // not tell those operations apart.
            case 5:
                this.model.showFailure("Не удалось удалить: ", this.error); return kotlin.Unit.INSTANCE;
            case 6:
                this.model.showFailure("Не удалось удалить: ", this.error); return kotlin.Unit.INSTANCE;
            case 7:
                this.model.showFailure("Не удалось снять: ", this.error); return kotlin.Unit.INSTANCE;
            case 8:
                this.model.showFailure("Не удалось выйти: ", this.error); return kotlin.Unit.INSTANCE;
            case 9:
                this.model.showFailure("Ошибка лайка: ", this.error); return kotlin.Unit.INSTANCE;
            case 10:
                this.model.setChannelGroupBotsLoading(false); this.model.showFailure("Не удалось получить ботов комнаты: ", this.error); return kotlin.Unit.INSTANCE;
            case 11:
                this.model.setChannelMembersLoading(false); this.model.showFailure("Ошибка участников: ", this.error); return kotlin.Unit.INSTANCE;
            case 12:
                this.model.setChannelLoading(false); this.model.showFailure("Ошибка загрузки каналов: ", this.error); return kotlin.Unit.INSTANCE;
            case 13:
                this.model.showFailure("Ошибка комментариев: ", this.error); return kotlin.Unit.INSTANCE;
            case 14:
                this.model.setMiniAppInvoicesLoading(false); this.model.showFailure("Счета не загрузились: ", this.error); return kotlin.Unit.INSTANCE;
            case 15:
                this.model.setMiniAppLoading(false); this.model.showFailure("Не удалось прочитать заявки: ", this.error); return kotlin.Unit.INSTANCE;
            case 16:
                this.model.showFailure("Ошибка списка приложений: ", this.error); return kotlin.Unit.INSTANCE;
            case 17:
                this.model.showFailure("Ошибка списка обсуждений: ", this.error); return kotlin.Unit.INSTANCE;
            case 18:
                this.model.setMiniAppLoading(false); this.model.showFailure("Не удалось открыть: ", this.error); return kotlin.Unit.INSTANCE;
            case 19:
                this.model.showFailure("Ошибка реакции: ", this.error); return kotlin.Unit.INSTANCE;
            case 20:
                this.model.showFailure("Ошибка реакции: ", this.error); return kotlin.Unit.INSTANCE;
            case 21:
                this.model.showFailure("Бот не убран: ", this.error); return kotlin.Unit.INSTANCE;
            case 22:
                this.model.showFailure("Жалоба не отправлена: ", this.error); return kotlin.Unit.INSTANCE;
            // Kinds 23 and 26 both reset the channel group loading flag, though their prefixes
            // differ.
            case 23:
                this.model.setChannelGroupLoading(false); this.model.showFailure("Не отправлено: ", this.error); return kotlin.Unit.INSTANCE;
            // The video send failure skips showFailure and hands just the exception to
            // videoSendFailed, so no prefix is attached here.
            case 24:
                this.model.videoSendFailed(this.error); return kotlin.Unit.INSTANCE;
            case 25:
                this.model.showFailure("Ошибка настройки обсуждения: ", this.error); return kotlin.Unit.INSTANCE;
            case 26:
                this.model.setChannelGroupLoading(false); this.model.showFailure("Аватарка не сохранилась: ", this.error); return kotlin.Unit.INSTANCE;
            case 27:
                this.model.showFailure("Не удалось: ", this.error); return kotlin.Unit.INSTANCE;
            case 28:
                this.model.setMiniAppLoading(false); this.model.showFailure("Заявка не отправлена: ", this.error); return kotlin.Unit.INSTANCE;
            // Catches 29 and above as well as negative kinds.
            default:
                this.model.showFailure("Голос не учтён: ", this.error); return kotlin.Unit.INSTANCE;
        }
    }
}
