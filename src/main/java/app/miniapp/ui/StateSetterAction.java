/*
 * Runs one of thirty branches, picked by the constructor id, against the single MutableState it
 * holds, and every branch returns Unit. Most branches store a constant: null, an empty string,
 * TRUE or FALSE. Some flip the Boolean they find, case 1 reloads a held WebView, and cases 17 and
 * 18 toggle mute flags kept as static fields of AudioRouter, then copy the new flag into the
 * state.
 */
package app.miniapp.ui;

import app.ui.compose.ChannelCommentsScreenKt;
import app.ui.compose.MusicBubbleKt;

import ui.lios.LiosScreensKt;

import call.AudioRouter;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.webrtc.MediaStreamTrack;

public final class StateSetterAction implements Function0 {
    public final /* synthetic */ int $r8$classId;
    /**
     * The value type varies by branch: a nullable WebView for case 1, a String for the
     * empty-string cases, and a non-null Boolean for cases 19, 20 and the default.
     */
    public final /* synthetic */ MutableState f$0;

    public /* synthetic */ StateSetterAction(int classId, MutableState mutableState) {
        this.$r8$classId = classId;
        this.f$0 = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 1:
                // While the state still holds null, no view exists yet and the action does
                // nothing.
                WebView webView = (WebView) mutableState.getValue();
                if (webView != null) {
                    webView.reload();
                }
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                List list = LiosScreensKt.gradientPalettes;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 8:
                List list2 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 9:
                List list3 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                List list4 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 11:
                List list5 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                List list6 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 13:
                List list7 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                List list8 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 15:
                List list9 = LiosScreensKt.gradientPalettes;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16:
                List list10 = LiosScreensKt.gradientPalettes;
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 17:
                // the track is enabled with the old muted flag, i.e. the opposite of the new one
                boolean wasMuted = AudioRouter.microphoneMuted;
                AudioRouter.microphoneMuted = !wasMuted;
                MediaStreamTrack mediaStreamTrack = AudioRouter.audioTrack;
                if (mediaStreamTrack != null) {
                    mediaStreamTrack.setEnabled(wasMuted);
                }
                // The state gets the new muted flag, so TRUE here goes with a disabled track.
                mutableState.setValue(Boolean.valueOf(AudioRouter.microphoneMuted));
                return Unit.INSTANCE;
            case 18:
                // Mirrors case 17 for video: it flips the static flag, enables the video track
                // with the old value, and stores the new value.
                boolean wasVideoMuted = AudioRouter.videoMuted;
                AudioRouter.videoMuted = !wasVideoMuted;
                MediaStreamTrack mediaStreamTrack2 = AudioRouter.videoTrack;
                if (mediaStreamTrack2 != null) {
                    mediaStreamTrack2.setEnabled(wasVideoMuted);
                }
                mutableState.setValue(Boolean.valueOf(AudioRouter.videoMuted));
                return Unit.INSTANCE;
            case 19:
                // Flips the stored Boolean; a null value throws a NullPointerException on
                // unboxing.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 20:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 21:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 23:
                List list11 = MusicBubbleKt.getReactionEmojis();
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 24:
                List list12 = MusicBubbleKt.getReactionEmojis();
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 25:
                List list13 = MusicBubbleKt.getReactionEmojis();
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 26:
                // The update itself is done by updateState with true; cases 27 and 28 pass true
                // and false.
                ChannelCommentsScreenKt.updateState(mutableState, true);
                return Unit.INSTANCE;
            case 27:
                ChannelCommentsScreenKt.updateState(mutableState, true);
                return Unit.INSTANCE;
            case 28:
                ChannelCommentsScreenKt.updateState(mutableState, false);
                return Unit.INSTANCE;
            default:
                // Any id above 28, or a negative one, lands here and flips the Boolean just as
                // cases 19 and 20 do.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
        }
    }
}
