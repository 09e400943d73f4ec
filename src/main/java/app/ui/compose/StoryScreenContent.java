/*
 * Serves as the restart lambda for the story viewer. It holds the story, ten callbacks, a reaction
 * string and three flag words. On invoke it passes the parameters unchanged to storyViewer, with
 * the first two flag words recomputed as change bits and the third passed as stored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Story;

public final class StoryScreenContent implements Function2 {
    public final Story story;
    public final Function0 onClose;
    public final Function1 onReact;
    public final Function2 onReply;
    public final Function0 onAddMedia;
    public final Function2 onFrameSeen;
    public final String myReaction;
    public final Function1 loadReactions;
    public final Function1 fetchBytes;
    public final Function1 onPageChange;
    public final Function2 fetchVideo;
    public final Function1 onQuickReact;
    /**
     * Twelve viewer parameters exceed one change word, so two words are kept, and only the first
     * receives the force bit.
     */
    public final int flags;
    public final int changedFlags;
    /**
     * Passed through raw, without updateChangedFlags, unlike the two change words.
     */
    public final int extraFlags;

    public StoryScreenContent(Story story, Function0 onClose, Function1 onReact, Function2 onReply, Function0 onAddMedia, Function2 onFrameSeen, String myReaction, Function1 loadReactions, Function1 fetchBytes, Function1 onPageChange, Function2 fetchVideo, Function1 onQuickReact, int flags, int changedFlags, int extraFlags) {
        this.story = story;
        this.onClose = onClose;
        this.onReact = onReact;
        this.onReply = onReply;
        this.onAddMedia = onAddMedia;
        this.onFrameSeen = onFrameSeen;
        this.myReaction = myReaction;
        this.loadReactions = loadReactions;
        this.fetchBytes = fetchBytes;
        this.onPageChange = onPageChange;
        this.fetchVideo = fetchVideo;
        this.onQuickReact = onQuickReact;
        this.flags = flags;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer = (Composer) ao;
        ((Number) bo).intValue();
        // Bit 0 forces the restart to run; the runtime's own change value is read but ignored.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags);
        Story story = this.story;
        Function1 onQuickReact = this.onQuickReact;
        int i2 = this.extraFlags;
        // The argument order must follow storyViewer's declaration exactly. Several neighbouring
        // parameters share types such as Function1 and Function2, so a swap would still compile.
        StoryScreensKt.storyViewer(story, this.onClose, this.onReact, this.onReply, this.onAddMedia, this.onFrameSeen, myReaction, this.loadReactions, this.fetchBytes, this.onPageChange, this.fetchVideo, onQuickReact, composer, updateChangedFlags, updateChangedFlags2, i2);
        return Unit.INSTANCE;
    }
}
