/*
 * Runs one of three click actions on a channel group through the view model, chosen by kind.
 * inputState changes meaning with kind. For kind 0 it is a String input field. For kind 1 it is a
 * state set to Boolean false. For any other kind it is the state handed to
 * ChannelRoomDialog.setStateFlag.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;

// Действия над группой каналов: {@code kind} 0 — добавить бота из поля ввода,
// 1 — сбросить аватар, иначе — переключить закрытость группы.
public final class ChannelGroupAction implements Function0 {
    public final ChannelGroupChat chat;
    public final GarrotecViewModel viewModel;
    public final int kind;
    public final MutableState inputState;

    public ChannelGroupAction(GarrotecViewModel viewModel, ChannelGroupChat chat, MutableState inputField,
                              int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.chat = chat;
        this.inputState = inputField;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: {
                String groupId = this.chat.getGroupId();
                MutableState inputField = this.inputState;
                // Trims first and then strips a single leading "@", so "  @helper " becomes
                // "helper" and "@@x" becomes "@x".
                String input = StringsKt.removePrefix(StringsKt.trim((String) inputField.getValue()).toString(), "@");
                viewModel.addChannelGroupBot(groupId, input);
                // The field is emptied after the call. An empty or whitespace-only input is still
                // sent to addChannelGroupBot as "".
                inputField.setValue("");
                return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.setChannelRoomAvatar(this.chat, null);
                this.inputState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default: {
                ChannelRoomDialog.setStateFlag(this.inputState, false);
                ChannelGroupChat c = this.chat;
                // Sends the inverse of the current flag. For example, a group whose getClosed is
                // true is sent false.
                boolean closed = !c.getClosed();
                this.viewModel.setChannelGroupClosed(c, closed);
                return Unit.INSTANCE;
            }
        }
    }
}
