/*
 * Sends one folder to the selection callback, either as its id or as the object itself, chosen by
 * kind.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.chat.ChatFolder;

public final class ValueCallback2 implements Function0 {
    // 0 passes the folder id, any other value passes the folder itself
    public final int kind;
    public final Function1 $onSelect;
    public final ChatFolder $item;

    public ValueCallback2(Function1 onSelect, ChatFolder item, int kind) {
        this.kind = kind;
        this.$onSelect = onSelect;
        this.$item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only kind 0 reads the id; any other kind passes the ChatFolder whole, so the
                // callback must accept that type.
                this.$onSelect.invoke(this.$item.getFolderId());
                return Unit.INSTANCE;
            default:
                this.$onSelect.invoke(this.$item);
                return Unit.INSTANCE;
        }
    }
}
