/*
 * Long-press handler for a sticker that acts only when no sticker is selected yet. It records this
 * sticker's id as selected and plays long-press haptic feedback. It then launches
 * StickerDelayAction in the captured scope with the select callback, the sticker and the selection
 * state.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import su.garrotec.viewmodel.StickerItem;

public final class StickerLongPressAction implements Function0 {
    public final StickerItem $sticker;
    public final HapticFeedback $haptic;
    public final CoroutineScope $scope;
    public final MutableState $selectedStickerId$delegate;
    public final Function1 $onSelect;

    public StickerLongPressAction(StickerItem stickerItem, HapticFeedback hapticFeedback, CoroutineScope coroutineScope, MutableState selectedStickerId, Function1 onSelect) {
        this.$sticker = stickerItem;
        this.$haptic = hapticFeedback;
        this.$scope = coroutineScope;
        this.$selectedStickerId$delegate = selectedStickerId;
        this.$onSelect = onSelect;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState selectedStickerId = this.$selectedStickerId$delegate;
        // A non-null selection makes the press a no-op. A second long press while one is pending
        // neither vibrates nor launches another coroutine.
        if ((String) selectedStickerId.getValue() == null) {
            StickerItem it = this.$sticker;
            // The id is set before the coroutine is launched, so the guard above is already closed
            // when it runs.
            selectedStickerId.setValue(it.getStickerId());
            ComposeJvmCalls.performHapticFeedback_CdsT49E(this.$haptic, ComposeJvmCalls.getLongPress_5zf0vsI());
            BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StickerDelayAction(this.$onSelect, it, selectedStickerId));
        }
        return Unit.INSTANCE;
    }
}
