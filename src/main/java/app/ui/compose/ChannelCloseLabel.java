/*
 * Composable text lambda for a group chat's discussion toggle: it reads getClosed on each run,
 * shows the open-discussion label when the chat is closed and the close-discussion label
 * otherwise, and draws it in white.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelGroupChat;

public final class ChannelCloseLabel implements Function2 {

    public final ChannelGroupChat chat;

    public ChannelCloseLabel(ChannelGroupChat chat) {
        this.chat = chat;
    }

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) flags).intValue();
        // The body runs unless the composer is skipping and the low two change bits equal 2; in
        // that case skipToGroupEnd keeps the previous output.
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1943142341, changed, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:468)");
            }
            ComposeJvmCalls.Text__4IGK_g(chat.getClosed() ? "Открыть обсуждение" : "Закрыть обсуждение", null, ComposeJvmCalls.getWhite_0d7_KjU(), 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
