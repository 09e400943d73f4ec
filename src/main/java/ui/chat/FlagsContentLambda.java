/*
 * Replays ChatIndicators.ReportPeerActivity with a captured report callback and five activity
 * flags whenever Compose calls it back with a composer and an int. The int is only unboxed, and
 * the call receives the saved changed mask with its lowest bit set, after passing through
 * updateChangedFlags.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FlagsContentLambda implements Function2 {
    public final Function1 report;
    public final boolean recordingVoice;
    public final boolean recordingVideo;
    public final boolean choosingSticker;
    public final boolean choosingEmoji;
    public final boolean sendingPhoto;
    /**
     * Changed-bit mask captured when the lambda was built, before bit 0 is OR-ed in.
     */
    public final int changed;

    public FlagsContentLambda(Function1 report, boolean recordingVoice, boolean recordingVideo, boolean choosingSticker, boolean choosingEmoji, boolean sendingPhoto, int changed) {
        this.report = report;
        this.recordingVoice = recordingVoice;
        this.recordingVideo = recordingVideo;
        this.choosingSticker = choosingSticker;
        this.choosingEmoji = choosingEmoji;
        this.sendingPhoto = sendingPhoto;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts throw if Compose hands over the wrong types. Unboxing the int also fails on
        // null, although its value is discarded.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing in 1 sets the low bit. A saved mask of 6 enters updateChangedFlags as 7, while an
        // odd mask such as 5 is left as it is.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChatIndicators.ReportPeerActivity(this.report, this.recordingVoice, this.recordingVideo, this.choosingSticker, this.choosingEmoji, this.sendingPhoto, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
