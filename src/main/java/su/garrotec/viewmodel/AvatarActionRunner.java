/*
 * Wraps one deferred call into the view model that reports the outcome of adding or removing a
 * channel or profile photo. It keeps the success flag, list, JSON and callback until invoke runs.
 * The kind value picks both the target method and the pair of success and failure texts handed to
 * it. invoke returns Unit so the object fits Kotlin's Function0 contract.
 */
package su.garrotec.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

// Runs the avatar result callback selected by kind.
public final class AvatarActionRunner implements Function0 {
    public final Function1 callback;
    public final boolean ok;
    public final int kind;
    public final List list;
    public final JSONObject json;
    public final GarrotecViewModel model;

    public AvatarActionRunner(GarrotecViewModel model, boolean ok, List list, JSONObject json, Function1 callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.ok = ok;
        this.list = list;
        this.json = json;
        this.callback = callback;
    }

    /**
     * Takes the same six values as the first constructor in a different order. Both constructors
     * fill every field, so which one a caller uses changes nothing when invoke runs.
     */
    public AvatarActionRunner(GarrotecViewModel model, boolean ok, JSONObject json, Function1 callback, List list, int kind) {
        this.kind = kind;
        this.model = model;
        this.ok = ok;
        this.json = json;
        this.callback = callback;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 2 go to the channel-photo handler for add and remove, and kind 1 goes to the
        // profile-photo handler for add; any other value, negative ones included, falls to profile
        // removal.
        switch (this.kind) {
            case 0:
                this.model.applyChannelAvatarResult(this.ok, this.list, this.json, this.callback, "Фото канала добавлено", "Не удалось добавить фото канала: "); return kotlin.Unit.INSTANCE;
            case 1:
                this.model.applyMyAvatarResult(this.ok, this.list, this.json, this.callback, "Фото профиля добавлено", "Не удалось добавить фото профиля: "); return kotlin.Unit.INSTANCE;
            case 2:
                this.model.applyChannelAvatarResult(this.ok, this.list, this.json, this.callback, "Фото канала удалено", "Не удалось удалить фото канала: "); return kotlin.Unit.INSTANCE;
            default:
                this.model.applyMyAvatarResult(this.ok, this.list, this.json, this.callback, "Фото профиля удалено", "Не удалось удалить фото профиля: "); return kotlin.Unit.INSTANCE;
        }
    }
}
