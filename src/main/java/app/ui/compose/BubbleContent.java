/*
 * Renders one message bubble inside composition. It builds a reply handler and a delete handler,
 * remembers each one, and rebuilds it only when its inputs change. It then passes both handlers,
 * with the captured style and message data, to PelviVelView.TransitionView. The four fields are
 * set once at construction and read on every invocation. A static musicBubble helper forwards the
 * arguments of a music bubble to ChatScreenCallsKt.musicBubbleCall.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import pelvivel.PelviVelSpec;
import pelvivel.PelviVelView;
import pelvivel.LambdaAdapter;
import ui.chat.MessageCallbackThunk;
import su.garrotec.viewmodel.Message;

public final class BubbleContent implements Function2 {
    public final PelviVelSpec style;
    public final Function1 onReply;
    public final Function1 onDelete;
    public final Message message;

    public BubbleContent(PelviVelSpec pelviVelSpec, Function1 onReply, Function1 onDelete, Message message) {
        this.style = pelviVelSpec;
        this.onReply = onReply;
        this.onDelete = onDelete;
        this.message = message;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // When the low two bits of the changed mask equal 2 and the composer reports it may skip,
        // the previous output is kept and nothing below runs.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-451750728, intValue, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:2261)");
            }


            // Each remembered handler sits in its own replace group. Remembered slots are matched
            // by position, so reordering or merging these groups would give one handler's slot to
            // the other on recomposition.
            composer.startReplaceGroup(128238996);
            boolean replyChanged = composer.changed(onReply);
            Object remembered = composer.rememberedValue();
            // A new LambdaAdapter is built only on first composition, when the slot is Empty, or
            // when onReply differs from last time; otherwise the stored adapter is reused, so
            // TransitionView receives a stable handler.
            if (replyChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = new LambdaAdapter(onReply, 6);
                composer.updateRememberedValue(remembered);
            }
            Function1 replyHandler = (Function1) remembered;
            composer.endReplaceGroup();
            composer.startReplaceGroup(128243501);
            // The non-short-circuit | runs both checks, so the composer records onDelete and
            // message every time; a change in either rebuilds the thunk that binds onDelete to
            // this message.
            boolean deleteChanged = composer.changed(onDelete) | composer.changedInstance(message);
            Object rememberedCallback = composer.rememberedValue();
            if (deleteChanged || rememberedCallback == Composer.Companion.getEmpty()) {
                rememberedCallback = new MessageCallbackThunk(onDelete, message, 4);
                composer.updateRememberedValue(rememberedCallback);
            }
            Function0 deleteHandler = (Function0) rememberedCallback;
            composer.endReplaceGroup();

            // Sender and id are read from the captured message on every call rather than being
            // remembered like the handlers.
            PelviVelView.TransitionView(style, replyHandler, deleteHandler, ComposeJvmCalls.widthIn_VpY3zN4(Modifier.Companion, 260, 360), message.getSender(), message.getId(), composer, 3072);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    /** The music bubble of a message row (MusicBubble), called with an explicit composer. */
    public static void musicBubble(MusicMessage music, boolean mine, java.util.List comments, java.util.Map reactions, String myReaction, Function1 onLike, Function2 onReaction, boolean showTime, Function2 onComment, Function0 onOpenPlayer, Function1 onSeek, String playback, Modifier modifier, String senderName, String senderColor, boolean skipThrow, boolean prepared, Composer composer, int changed, int changed1, int defaults) {
        // Only the arguments up to composer are forwarded; the trailing changed, changed1 and
        // defaults values are not passed on.
        ChatScreenCallsKt.musicBubbleCall(music, mine, comments, reactions, myReaction, onLike, onReaction, showTime, onComment, onOpenPlayer, onSeek, playback, modifier, senderName, senderColor, skipThrow, prepared, composer);
    }
}
