package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * Click action that filters and applies the picked items.
 */
public final class ChannelPickerAction implements Function0 {
    public final Context context;
    public final List items;
    public final Function1 onDismiss;
    public final Function1 onSelect;
    public final MutableState query;
    public final MutableState selection;
    public final CoroutineScope scope;
    public final Function0 onConfirm;
    public final int variant;

    /**
     * Argument order differs from field order; scope and query sit between the two state holders,
     * so mixing them up compiles without error.
     */
    public ChannelPickerAction(List list, MutableState selectedKeys, CoroutineScope coroutineScope, MutableState isSending, Function1 onSendPhoto, Function1 onSendVideo, Context context, Function0 onBack, int i) {
        this.variant = i;
        this.items = list;
        this.selection = selectedKeys;
        this.scope = coroutineScope;
        this.query = isSending;
        this.onSelect = onSendPhoto;
        this.onDismiss = onSendVideo;
        this.context = context;
        this.onConfirm = onBack;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches make the identical call, so the variant has no effect on what runs.
        if (this.variant != 0) {
            MediaPickerKt.filterSelectedItems(this.context, this.selection, this.query, this.items, this.onConfirm, this.onSelect, this.onDismiss, this.scope);
            return Unit.INSTANCE;
        }
        MediaPickerKt.filterSelectedItems(this.context, this.selection, this.query, this.items, this.onConfirm, this.onSelect, this.onDismiss, this.scope);
        return Unit.INSTANCE;
    }
}
