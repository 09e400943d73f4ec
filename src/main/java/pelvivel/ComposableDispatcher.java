/*
 * Wraps one of thirty composable calls, each taking two values, a Composer and a flag word, into a
 * Function2. The kind picks the call, and target and arg hold its two values as plain Objects that
 * invoke casts to whatever that call expects, so the kind set at construction must match the
 * stored types. Every branch unboxes the Integer argument without using its value, sets the lowest
 * bit of the stored flags and passes the result through updateChangedFlags before calling.
 */
package pelvivel;

import app.call.ui.AccountSession;
import app.call.ui.TrustedDevicesKt;
import app.emoji.EmojiCelebrations;
import app.media2.FavoriteEntry;
import app.ui.compose.BotGraphicKt;
import app.ui.compose.BotGraphicSpec;
import app.ui.compose.ChannelRoomDialog;
import app.ui.compose.ChatOverviewKt;
import app.ui.compose.MusicMessage;
import keyboard.ui.KeyboardController;
import keyboard.ui.KeyboardPanels;
import ui.chat.ChatNeonComponents;
import ui.chat.ChatNeonKt;
import ui.chat.GestureIntentUiKt;
import ui.chat.MusicLiveKt;
import ui.chat.NeonPalette;
import lios.AppSession;
import lios.Board;
import lios.Buttons;
import lios.Doc;
import ui.lios.LiosScreensKt;
import ui.lios.LiveBlocksKt;
import lios.Pending;
import gesture.GestureState;
import call.CallScreenKt;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import org.webrtc.VideoTrack;

import su.garrotec.viewmodel.ChannelRoomMessage;

public final class ComposableDispatcher implements Function2 {
    /**
     * Branch selector: 0 to 28 match explicit cases, while 29 and any other value, negatives
     * included, reach the default SavedTrackRow call.
     */
    public final int kind;
    /**
     * Second value of the call: the theme for kinds 0 to 13, and a Modifier, list, lambda, context
     * or other object for the rest.
     */
    public final Object arg;
    /**
     * Flag word captured at construction; invoke never changes it, so repeated invocations pass
     * the same adjusted flags.
     */
    public final int changed;
    /**
     * First value of the call, the node, palette or model being shown.
     */
    public final Object target;

    /**
     * Argument order differs from field order: obj is target, obj2 is arg, i is changed and the
     * last int is kind.
     */
    public ComposableDispatcher(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.arg = obj2;
        this.changed = i;
    }

    /**
     * The Composer and Integer casts happen before the switch, so a wrong first or second argument
     * fails in every branch.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (i) {
            case 0:
                num.intValue();
                // Worked flags: changed 6 becomes 7 before updateChangedFlags, and changed 7 stays
                // 7, so setting the bit again has no further effect.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 0 and 1 hand a chart or ticker node with the theme to PelviVelCharts.
                PelviVelCharts.chartView((Chart) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                num.intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelCharts.tickerView((Ticker) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                num.intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 2 and 3 go to PelviVelFormsKt, for an input node and an app item.
                PelviVelFormsKt.inputView((Input) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                num.intValue();
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelFormsKt.appCard((AppItem) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags4);
                return Unit.INSTANCE;
            case 4:
                num.intValue();
                int iUpdateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 4 to 9 all call into PelviVelInputs with a node and the theme, each branch
                // casting target to its own node type.
                PelviVelInputs.choiceView((Choice) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags5);
                return Unit.INSTANCE;
            case 5:
                num.intValue();
                int iUpdateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.countdownView((Countdown) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags6);
                return Unit.INSTANCE;
            case 6:
                num.intValue();
                int iUpdateChangedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.tabsView((Tabs) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags7);
                return Unit.INSTANCE;
            case 7:
                num.intValue();
                int iUpdateChangedFlags8 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.clockView((ClockLabel) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags8);
                return Unit.INSTANCE;
            case 8:
                num.intValue();
                int iUpdateChangedFlags9 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.stepperView((Stepper) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags9);
                return Unit.INSTANCE;
            case 9:
                num.intValue();
                int iUpdateChangedFlags10 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.toggleView((Toggle) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags10);
                return Unit.INSTANCE;
            case 10:
                num.intValue();
                int iUpdateChangedFlags11 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 10 to 13 render Stat, Badge, Progress and Text nodes through PelviVelView,
                // with the theme from arg cast without a null check.
                PelviVelView.StatView((Stat) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags11);
                return Unit.INSTANCE;
            case 11:
                num.intValue();
                int iUpdateChangedFlags12 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelView.BadgeView((Badge) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags12);
                return Unit.INSTANCE;
            case 12:
                num.intValue();
                int iUpdateChangedFlags13 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelView.ProgressView((Progress) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags13);
                return Unit.INSTANCE;
            case 13:
                num.intValue();
                int iUpdateChangedFlags14 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelView.TextNode((Text) this.target, (PelviVelTheme) this.arg, composer, iUpdateChangedFlags14);
                return Unit.INSTANCE;
            case 14:
                num.intValue();
                int iUpdateChangedFlags15 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 14 and 15 take a NeonPalette as target and a Modifier as arg, unlike the
                // PelviVel kinds, which put the theme second.
                ChatNeonKt.NeonDivider((NeonPalette) this.target, (Modifier) this.arg, composer, iUpdateChangedFlags15);
                return Unit.INSTANCE;
            case 15:
                num.intValue();
                int iUpdateChangedFlags16 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatNeonComponents.NeonTypingIndicator((NeonPalette) this.target, (Modifier) this.arg, composer, iUpdateChangedFlags16);
                return Unit.INSTANCE;
            case 16:
                num.intValue();
                int iUpdateChangedFlags17 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // arg is cast to the raw List type, so the element types are not checked here.
                GestureIntentUiKt.gestureIntentHint((GestureState) this.target, (List) this.arg, composer, iUpdateChangedFlags17);
                return Unit.INSTANCE;
            case 17:
                num.intValue();
                int iUpdateChangedFlags18 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // arg here is a ComposableLambda passed on as the content.
                MusicLiveKt.liveMusicAura((MusicMessage) this.target, (ComposableLambda) this.arg, composer, iUpdateChangedFlags18);
                return Unit.INSTANCE;
            // Kind 18 unboxes through Number rather than Integer; the effect is the same, and a
            // null still throws.
            case 18:
                ((Number) num).intValue();
                int i2 = this.changed | 1;
                // target must be an ArrayList specifically, because any other List implementation
                // fails the cast.
                EmojiCelebrations.showCelebration((ArrayList) this.target, (Function1) this.arg, composer, RecomposeScopeImplKt.updateChangedFlags(i2));
                return Unit.INSTANCE;
            case 19:
                num.intValue();
                int iUpdateChangedFlags19 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 19 and 20 pair a model with a Function0 callback.
                KeyboardPanels.clipboardPanel((KeyboardController) this.target, (Function0) this.arg, composer, iUpdateChangedFlags19);
                return Unit.INSTANCE;
            case 20:
                num.intValue();
                int iUpdateChangedFlags20 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                TrustedDevicesKt.showSessionCard((AccountSession) this.target, (Function0) this.arg, composer, iUpdateChangedFlags20);
                return Unit.INSTANCE;
            case 21:
                num.intValue();
                int iUpdateChangedFlags21 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 21 to 23 call LiosScreensKt; in kind 21 target is itself a callback and
                // arg a four-argument function.
                LiosScreensKt.StoreScreen((Function0) this.target, (Function4) this.arg, composer, iUpdateChangedFlags21);
                return Unit.INSTANCE;
            case 22:
                num.intValue();
                int iUpdateChangedFlags22 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LiosScreensKt.PermissionPrompt((AppSession) this.target, (Pending) this.arg, composer, iUpdateChangedFlags22);
                return Unit.INSTANCE;
            case 23:
                num.intValue();
                int iUpdateChangedFlags23 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LiosScreensKt.KeypadRow((Buttons) this.target, (Function1) this.arg, composer, iUpdateChangedFlags23);
                return Unit.INSTANCE;
            case 24:
                num.intValue();
                int iUpdateChangedFlags24 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kinds 24 and 25 pass a board or doc with a three-argument function to
                // LiveBlocksKt.
                LiveBlocksKt.liveBoardBlock((Board) this.target, (Function3) this.arg, composer, iUpdateChangedFlags24);
                return Unit.INSTANCE;
            case 25:
                num.intValue();
                int iUpdateChangedFlags25 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LiveBlocksKt.liveDocBlock((Doc) this.target, (Function3) this.arg, composer, iUpdateChangedFlags25);
                return Unit.INSTANCE;
            case 26:
                num.intValue();
                int iUpdateChangedFlags26 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // target is a WebRTC VideoTrack and arg the Modifier for the preview.
                CallScreenKt.selfPreviewBubble((VideoTrack) this.target, (Modifier) this.arg, composer, iUpdateChangedFlags26);
                return Unit.INSTANCE;
            case 27:
                num.intValue();
                int iUpdateChangedFlags27 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                BotGraphicKt.BotGraphicView((BotGraphicSpec) this.target, (Modifier) this.arg, composer, iUpdateChangedFlags27);
                return Unit.INSTANCE;
            case 28:
                num.intValue();
                int iUpdateChangedFlags28 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kind 28 pairs a channel room message with a ComposableLambda.
                ChannelRoomDialog.roomMedia((ChannelRoomMessage) this.target, (ComposableLambda) this.arg, composer, iUpdateChangedFlags28);
                return Unit.INSTANCE;
            default:
                num.intValue();
                int iUpdateChangedFlags29 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Besides kind 29, any unlisted kind lands here and then fails its casts unless
                // target is a FavoriteEntry and arg a Context.
                ChatOverviewKt.SavedTrackRow((FavoriteEntry) this.target, (Context) this.arg, composer, iUpdateChangedFlags29);
                return Unit.INSTANCE;
        }
    }
}
