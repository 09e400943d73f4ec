/*
 * Stores the arguments of one of three composable calls and replays that call when Compose invokes
 * it with a composer and a changed value. The constructor that was used sets kind, and kind picks
 * the branch in invoke: 0 for the active call screen, 1 for the WebRTC video view, and any other
 * value for the story reply quote. The shared fields mean different things for each kind. Each
 * branch sets the low bit of the stored flags and passes the result through updateChangedFlags,
 * which under Compose's changed-flag convention forces the replayed call to run.
 */
package call;

import app.sorting.StoryReply;

import app.ui.compose.MessageContent;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.webrtc.VideoTrack;

/** Recomposition lambda for the call screen, its video view and the story reply quote. */
public final class ComposeLambda implements Function2 {
    /**
     * Selects the branch in invoke. Only the constructors set it, to 0, 1 or 2.
     */
    public final int kind;
    /**
     * Holds the subtitle for kind 0, the VideoTrack for kind 1 and the StoryReply for kind 2.
     * invoke casts it to match.
     */
    public final Object arg0;
    public final boolean flag0;
    public final String text;
    public final boolean flag1;
    /**
     * Holds a Function0 callback for kinds 0 and 2 and a Modifier for kind 1, so the cast in
     * invoke must match kind.
     */
    public final Object function;
    public final int flags;

    public ComposeLambda(
            StoryReply story,
            boolean isMine,
            String timeLabel,
            boolean isReadState,
            Function0 onStoryClick,
            int flags) {
        // Kind 2 has no case label of its own and goes to the default branch.
        this.kind = 2;
        this.arg0 = story;
        this.flag0 = isMine;
        this.text = timeLabel;
        this.flag1 = isReadState;
        this.function = onStoryClick;
        this.flags = flags;
    }

    public ComposeLambda(
            String title,
            String subtitle,
            boolean video,
            boolean connected,
            Function0 onAction,
            int flags) {
        this.kind = 0;
        this.text = title;
        this.arg0 = subtitle;
        this.flag0 = video;
        this.flag1 = connected;
        this.function = onAction;
        this.flags = flags;
    }

    public ComposeLambda(
            VideoTrack track,
            boolean reverseZOrder,
            boolean fullscreen,
            String hdrLabel,
            Modifier modifier,
            int flags) {
        this.kind = 1;
        this.arg0 = track;
        this.flag0 = reverseZOrder;
        this.flag1 = fullscreen;
        this.text = hdrLabel;
        this.function = modifier;
        this.flags = flags;
    }

    @Override
	public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0 :
                // The changed argument is only unboxed and is otherwise unused. A null or
                // non-Integer value still throws before the composable is called.
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                String title = text;
                String subtitle = (String) arg0;
                boolean video = flag0;
                boolean connected = flag1;
                Function0 onAction = (Function0) function;
                calls.CallScreensKt.ActiveCallScreen(title, subtitle, video, connected, onAction, composer2, $changed);
                return Unit.INSTANCE;
            case 1 :
                Composer composer3 = (Composer) composer;
                ((Integer) changed).getClass();
                int $changed2 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                VideoTrack videoTrack = (VideoTrack) arg0;
                boolean reverseZOrder = flag0;
                boolean fullscreen = flag1;
                String hdrLabel = text;
                Modifier topEnd = (Modifier) function;
                // The Modifier stored by the video constructor is passed as the view's modifier.
                CallScreenKt.webRtcVideoView(videoTrack, reverseZOrder, fullscreen, hdrLabel, topEnd, composer3, $changed2);
                return Unit.INSTANCE;
            default :
                Composer composer4 = (Composer) composer;
                ((Integer) changed).intValue();
                int $changed3 = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                MessageContent.storyReplyQuote(
                        (StoryReply) arg0,
                        flag0,
                        text,
                        flag1,
                        (Function0) function,
                        composer4,
                        $changed3);
                return Unit.INSTANCE;
        }
    }
}
