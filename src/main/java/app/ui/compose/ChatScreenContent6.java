/*
 * Composable content that builds two click handlers for the chat capture controls and draws those
 * controls in the chat state's accent and composer colours. Each handler is a MessageActionClick
 * built over the same haptics, context, recorder, view model and eight state holders, and the two
 * differ only in a trailing 1 or 2. Each handler is cached in its own replace group, so it
 * survives recomposition. A cached handler is rebuilt only when one of the four plain objects
 * changes identity; the state holders are captured but not compared. The whole body is skipped
 * when Compose reports no change and the composer is skipping.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.media2.VoiceRecorder;
import ui.chat.ChatCaptureControlsKt;
import ui.chat.ChatColors;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChatScreenContent6 implements Function2 {

    /**
     * Supplies both colours. It is read on each composition and is not part of any cache key.
     */
    public final ChatColors $chatState;
    public final GarrotecViewModel $viewModel;
    public final Context $context;
    public final VoiceRecorder $settings;
    public final HapticFeedback $haptics;
    /**
     * These eight state holders are handed unchanged to both handlers, and none of them is part of
     * the cache keys below.
     */
    public final MutableState $pendingCapturedFile;
    public final MutableState $pendingMediaFiles;
    public final MutableState $menuMessage;
    public final MutableIntState $photoCaptureToken;
    public final MutableState $videoCaptureToken;
    public final MutableIntState $cameraFallbackToken;
    public final MutableState $pendingAvatarUri;
    public final MutableState $captureState;

    public ChatScreenContent6(ChatColors chatState, HapticFeedback haptics, Context context, VoiceRecorder settings, GarrotecViewModel viewModel, MutableState pendingCapturedFile, MutableState pendingMediaFiles, MutableIntState photoCaptureToken, MutableState menuMessage, MutableState videoCaptureToken, MutableIntState cameraFallbackToken, MutableState pendingAvatarUri, MutableState captureState) {
        this.$chatState = chatState;
        this.$haptics = haptics;
        this.$context = context;
        this.$settings = settings;
        this.$viewModel = viewModel;
        this.$pendingCapturedFile = pendingCapturedFile;
        this.$pendingMediaFiles = pendingMediaFiles;
        this.$photoCaptureToken = photoCaptureToken;
        this.$menuMessage = menuMessage;
        this.$videoCaptureToken = videoCaptureToken;
        this.$cameraFallbackToken = cameraFallbackToken;
        this.$pendingAvatarUri = pendingAvatarUri;
        this.$captureState = captureState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // The low two bits equal 2 when no argument changed and no recomposition is forced. For
        // example, changed 2 gives 2 & 3 = 2, and the body is skipped if the composer allows it;
        // changed 3 gives 3, and the body runs.
        if ((changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            // Trace events are emitted only while a composition trace is being recorded, and the
            // end event below repeats this check so starts and ends stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1236821146, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2572)");
            }
            ChatColors chatState = this.$chatState;
            $composer.startReplaceGroup(22773797);
            // The single | makes every changedInstance call run on each pass, because each one
            // compares against and stores into its own slot. Short-circuiting would leave the
            // later slots out of step on the next composition.
            boolean changedInstance = $composer.changedInstance(this.$haptics) | $composer.changedInstance(this.$context) | $composer.changedInstance(this.$settings) | $composer.changedInstance(this.$viewModel);
            Object remembered = $composer.rememberedValue();
            // Empty means nothing has been remembered at this position yet, as on first
            // composition. A handler is therefore created then, or whenever any of the four keys
            // changed identity.
            if (changedInstance || remembered == Composer.Companion.getEmpty()) {
                MessageActionClick action = new MessageActionClick(this.$haptics, this.$context, this.$settings, this.$viewModel, this.$pendingCapturedFile, this.$pendingMediaFiles, this.$photoCaptureToken, this.$menuMessage, this.$videoCaptureToken, this.$cameraFallbackToken, this.$pendingAvatarUri, this.$captureState, 1);
                $composer.updateRememberedValue(action);
                remembered = action;
            }
            Function0 firstAction = (Function0) remembered;
            // Each handler sits in its own replace group with a distinct key, so the two
            // remembered slots stay separate.
            $composer.endReplaceGroup();
            $composer.startReplaceGroup(22782437);
            boolean changedInstance2 = $composer.changedInstance(this.$haptics) | $composer.changedInstance(this.$context) | $composer.changedInstance(this.$settings) | $composer.changedInstance(this.$viewModel);
            Object remembered2 = $composer.rememberedValue();
            if (changedInstance2 || remembered2 == Composer.Companion.getEmpty()) {
                // Takes the same arguments as the first handler except for the trailing 2.
                MessageActionClick action2 = new MessageActionClick(this.$haptics, this.$context, this.$settings, this.$viewModel, this.$pendingCapturedFile, this.$pendingMediaFiles, this.$photoCaptureToken, this.$menuMessage, this.$videoCaptureToken, this.$cameraFallbackToken, this.$pendingAvatarUri, this.$captureState, 2);
                $composer.updateRememberedValue(action2);
                remembered2 = action2;
            }
            Function0 secondAction = (Function0) remembered2;
            $composer.endReplaceGroup();
            long composerColor = chatState.getComposer_0d7_KjU();
            // Passes the accent colour first and the composer colour second, then the two
            // handlers. The null fills the remaining parameter, and 0 passes no changed flags.
            ChatCaptureControlsKt.chatCaptureControls(chatState.getAccent_0d7_KjU(), composerColor, firstAction, secondAction, null, $composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
