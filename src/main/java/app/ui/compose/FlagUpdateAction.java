/*
 * Click callback that applies one of 29 numbered updates, or a default, to a pair of compose
 * states chosen by the kind given at construction. Most kinds reset the first state to false, null
 * or an empty string and set or reset the second state. They do this either through setValue
 * directly or through helper setters in MessageDialogs, MessageContent and DocumentScreensKt.
 * Kinds 7, 15 and 24 read state before deciding what to write, and kind 17 also changes the volume
 * of a VideoView's player.
 */
package app.ui.compose;

import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagUpdateAction implements Function0 {
    /**
     * This selects the case in invoke. Values outside 0 to 28 fall to the default, which sets the
     * first state to true and the second to false.
     */
    public final int kind;
    /**
     * This holds a Boolean for most kinds. Kind 17 reads a VideoView from it, kinds 11, 14, 27 and
     * 28 set it to null, and kind 12 sets it to an empty string.
     */
    public final MutableState primaryState;
    /**
     * This holds a Boolean for most kinds. Kinds 11 to 15 may write an empty string to it, and
     * kinds 4 and 26 write null.
     */
    public final MutableState secondaryState;

    public FlagUpdateAction(int i, MutableState primaryState, MutableState secondaryState) {
        this.kind = i;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // This stays null unless kind 17 finds a MediaPlayer inside the VideoView.
        MediaPlayer player = null;
        MutableState secondary = this.secondaryState;
        MutableState primary = this.primaryState;
        switch (this.kind) {
            case 0:
                MessageDialogs.assignFlag(primary, false);
                MessageDialogs.setFlag(secondary, true);
                return Unit.INSTANCE;
            case 1:
                MessageDialogs.assignFlag(primary, false);
                MessageDialogs.writeActive(secondary, true);
                return Unit.INSTANCE;
            case 2:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 3:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 4:
                primary.setValue(false);
                secondary.setValue(null);
                return Unit.INSTANCE;
            case 5:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 6:
                MessageDialogs.writeFlag(primary, false);
                MessageDialogs.writeActive(secondary, true);
                return Unit.INSTANCE;
            case 7:
                // Kind 7 writes false to the second state only when the first state reads false;
                // otherwise nothing changes.
                if (!MessageContent.readBooleanState(primary)) {
                    MessageContent.setBooleanState(secondary, false);
                }
                return Unit.INSTANCE;
            case 8:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 9:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 10:
                MessageContent.setBooleanState(primary, false);
                MessageContent.setBooleanState(secondary, true);
                return Unit.INSTANCE;
            case 11:
                primary.setValue(null);
                secondary.setValue("");
                return Unit.INSTANCE;
            case 12:
                primary.setValue("");
                secondary.setValue("");
                return Unit.INSTANCE;
            case 13:
                DocumentScreensKt.writeBooleanState(primary, false);
                secondary.setValue("");
                return Unit.INSTANCE;
            case 14:
                primary.setValue(null);
                secondary.setValue("");
                return Unit.INSTANCE;
            case 15:
                // Kind 15 toggles the first state. For example, true becomes false, and because
                // the state is now false the second state is cleared to an empty string. Going
                // from false to true leaves the second state untouched.
                primary.setValue(Boolean.valueOf(!((Boolean) primary.getValue()).booleanValue()));
                if (!((Boolean) primary.getValue()).booleanValue()) {
                    secondary.setValue("");
                }
                return Unit.INSTANCE;
            case 16:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 17:
                List patterns = ChatFormatter.dateFormatPatterns;
                // The flag is flipped before the volume is applied, so the volume follows the new
                // value. A new value of true gives 0 on both channels, and false gives 1.
                secondary.setValue(!((Boolean) secondary.getValue()).booleanValue());
                VideoView videoView = (VideoView) primary.getValue();
                if (videoView != null) {
                    // VideoView exposes no volume control, so its internal player is read reflectively
                    try {
                        // If the field is missing, inaccessible or not a MediaPlayer, the volume
                        // is left unchanged, although the flag has already been flipped.
                        Field declaredField = VideoView.class.getDeclaredField("mMediaPlayer");
                        declaredField.setAccessible(true);
                        Object fieldValue = declaredField.get(videoView);
                        if (fieldValue instanceof MediaPlayer) {
                            player = (MediaPlayer) fieldValue;
                        }
                        if (player != null) {
                            player.setVolume(((Boolean) secondary.getValue()).booleanValue() ? 0.0f : 1.0f, ((Boolean) secondary.getValue()).booleanValue() ? 0.0f : 1.0f);
                        }
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
            case 18:
                MessageContent.setBooleanState(primary, false);
                MessageContent.setBooleanValue(secondary, true);
                return Unit.INSTANCE;
            case 19:
                MessageContent.setBooleanState(primary, false);
                secondary.setValue(false);
                return Unit.INSTANCE;
            case 20:
                MessageContent.setBooleanState(primary, false);
                MessageContent.setBooleanValue(secondary, true);
                return Unit.INSTANCE;
            case 21:
                MessageContent.setBooleanState(primary, false);
                secondary.setValue(false);
                return Unit.INSTANCE;
            case 22:
                MessageContent.setBooleanState(primary, false);
                MessageContent.setBooleanValue(secondary, true);
                return Unit.INSTANCE;
            case 23:
                MessageContent.setBooleanState(primary, false);
                secondary.setValue(false);
                return Unit.INSTANCE;
            case 24:
                // Kind 24 only clears the first state when it is true. The second state is toggled
                // only when the first state was already false.
                if (MessageContent.readBooleanState(primary)) {
                    primary.setValue(false);
                } else {
                    secondary.setValue(Boolean.valueOf(!MessageContent.readBooleanState(secondary)));
                }
                return Unit.INSTANCE;
            case 25:
                primary.setValue(false);
                secondary.setValue(true);
                return Unit.INSTANCE;
            case 26:
                MessageContent.setBooleanState(primary, false);
                secondary.setValue(null);
                return Unit.INSTANCE;
            case 27: {
                primary.setValue(null);
                MessageContent.setBooleanState(secondary, true);
                return Unit.INSTANCE;
            }
            case 28: {
                primary.setValue(null);
                MessageContent.setBooleanState(secondary, true);
                return Unit.INSTANCE;
            }
            default:
                // The default runs for any kind above 28 or below 0.
                MessageContent.setBooleanState(primary, true);
                MessageContent.setBooleanState(secondary, false);
                return Unit.INSTANCE;
        }
    }
}
