/*
 * Holds everything a no-argument callback needs to act on a media selection. When invoked, it
 * hands all of it to MediaPickerKt.filterSelectedItems in a fixed order: context, selection,
 * sending flag, item list, back callback, photo and video senders, then scope. Every field is
 * final and set once in the constructor, so each instance keeps the callbacks and state holders it
 * was built with.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelPickerAction implements Function0 {
    public final Context context;
    public final List items;
    public final Function1 onSendVideo;
    public final Function1 onSendPhoto;
    public final MutableState isSending;
    public final MutableState selection;
    public final CoroutineScope scope;
    public final Function0 onBack;
    public final int variant;

    /**
     * Argument order differs from field order; scope and isSending sit between the two state holders,
     * so mixing them up compiles without error.
     */
    public ChannelPickerAction(List list, MutableState selectedKeys, CoroutineScope coroutineScope, MutableState isSending, Function1 onSendPhoto, Function1 onSendVideo, Context context, Function0 onBack, int i) {
        this.variant = i;
        this.items = list;
        this.selection = selectedKeys;
        this.scope = coroutineScope;
        this.isSending = isSending;
        this.onSendPhoto = onSendPhoto;
        this.onSendVideo = onSendVideo;
        this.context = context;
        this.onBack = onBack;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (this.variant != 0) {
            MediaPickerKt.filterSelectedItems(this.context, this.selection, this.isSending, this.items, this.onBack, this.onSendPhoto, this.onSendVideo, this.scope);
            return Unit.INSTANCE;
        }
        MediaPickerKt.filterSelectedItems(this.context, this.selection, this.isSending, this.items, this.onBack, this.onSendPhoto, this.onSendVideo, this.scope);
        return Unit.INSTANCE;
    }
}
