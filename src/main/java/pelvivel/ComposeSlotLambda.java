/*
 * Captures the four object arguments of one of twenty-nine composable calls, so that Compose can
 * replay the call when the restarted scope runs. Overloaded constructors differ only in parameter
 * order, which lets a call site pass its arguments in the order its composable declares them while
 * the lambda still lands in `third`. All fields are final. On each re-run `invoke` casts the four
 * slots to the types the chosen case expects and calls that composable with the supplied Composer
 * and flags derived from `changedFlags`. The slot order does not always match the argument order:
 * several cases pass `third` and `fourth`, or `second` and `third`, swapped.
 */
package pelvivel;

import ui.chat.ChatAppearance;
import ui.chat.ChatAppearanceKt;
import ui.chat.ChatReactionsNeonKt;
import ui.chat.NeonPalette;
import ui.lios.LiosScreensKt;
import keyboard.ui.InputMode;
import keyboard.ui.KeyboardController;
import keyboard.ui.KeyboardPanels;
import app.call.ui.DeviceMediaUi;
import app.ui.compose.AccountScreens;
import app.ui.compose.BotCardContent;
import app.ui.compose.ChannelCommentsScreenKt;
import app.ui.compose.ChannelGlass;
import app.ui.compose.ChannelPostFilesKt;
import app.ui.compose.ChannelReactionBar;
import app.ui.compose.ChannelRoomDialog;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.ChannelsNeonKt;
import app.ui.compose.ChatOverviewKt;
import app.ui.compose.DocumentsGlassKt;
import app.ui.compose.MediaPickerKt;
import app.ui.compose.MessageDialogs;
import app.ui.compose.MusicMessage;
import app.ui.compose.MusicThrowStage;
import app.ui.compose.SafetyKt;
import app.ui.compose.ViewOnceMediaScreens;
import app.theme.ThemeColors;
import app.garrotec.payment.TrustLookup;
import lios.LiosApp;
import lios.SessionRecord;
import store.StoreEntry;
import store.InstallPlan;
import store.AppStat;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.font.FontWeight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.ChannelComment;
import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

// Recompose callback that re-invokes one of several four-argument composables, selected by kind.
public final class ComposeSlotLambda implements Function2 {
    /**
     * Cases cover 0 to 27. Every other value runs the default `showThrowStage` branch.
     */
    public final int kind;
    /**
     * Four untyped slots whose meaning depends entirely on `kind`. A slot's type is only checked
     * by the cast in `invoke`, so the kind and the stored objects must be kept in agreement by
     * whoever constructs this.
     */
    public final Object first;
    public final Object second;
    /**
     * Often the Function1 of the target call: kinds 0, 1, 2, 3, 5, 8, 11, 12, 14, 16, 17 and 24
     * cast it that way. Other kinds read it as a Function0, Modifier, ThemeColors, AppStat, String
     * or GarrotecViewModel.
     */
    public final Object third;
    /**
     * Often the trailing argument, such as a Modifier, a Function0 or a nested ComposableLambda
     * for kinds 15 and 18. In kinds 5, 11, 12, 16 and 24 the target call passes it before `third`.
     */
    public final Object fourth;
    /**
     * The original call's changed flags. They are never modified, and each re-run sets their
     * lowest bit before `updateChangedFlags`.
     */
    public final int changedFlags;

    /**
     * General constructor whose parameters map one to one onto the four slots, in order.
     */
    public ComposeSlotLambda(Object first, Object second, Object third, Object fourth, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first; this.second = second; this.third = third; this.fourth = fourth;
        this.changedFlags = changedFlags;
    }


    /**
     * Takes the Function1 as its fourth parameter but stores it in `third`. This suits call sites
     * of composables like `policyRow` and `ReactionBar`, whose function argument comes last and is
     * read from `third` in `invoke`.
     */
    public ComposeSlotLambda(Object first, Object second, Object fourth, Function1 third, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first; this.second = second; this.fourth = fourth; this.third = third;
        this.changedFlags = changedFlags;
    }


    /**
     * Takes the Function1 as its second parameter and stores it in `third`. This matches
     * composables that expect the function second, such as `KInput`, `appearanceDialog` and
     * `ChatOverview`.
     */
    public ComposeSlotLambda(Object first, Function1 third, Object second, Object fourth, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first; this.third = third; this.second = second; this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the Composer, and each branch returns Unit. Setting the lowest bit
        // of the stored flags marks the call as forced, so for example stored flags 4 become 5
        // before `updateChangedFlags`.
        switch (this.kind) {
            case 0: PelviVelButtons.drawButton((Button) this.first, (PelviVelTheme) this.second, (Function1) this.third, (Modifier) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 1: PelviVelView.ShowcaseTile((ShowcaseItem) this.first, (PelviVelTheme) this.second, (Function1) this.third, (Modifier) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // `appearanceDialog` takes the Function1 second, so `third` is passed ahead of
            // `second`. Both of the other slots must be Function0.
            case 2: ChatAppearanceKt.appearanceDialog((ChatAppearance) this.first, (Function1) this.third, (Function0) this.second, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 3: ChatReactionsNeonKt.quickReactionRow((String) this.first, (NeonPalette) this.second, (Function1) this.third, (Modifier) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 4: KeyboardPanels.keyboardPanelContent((InputMode) this.first, (KeyboardController) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // `policyRow` takes the List third and the Function1 last, so `fourth` is passed
            // before `third`.
            case 5: DeviceMediaUi.policyRow((String) this.first, (String) this.second, (List) this.fourth, (Function1) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 6: LiosScreensKt.interruptedRow((LiosApp) this.first, (SessionRecord) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 7: LiosScreensKt.storePage((StoreEntry) this.first, (InstallPlan) this.second, (AppStat) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 8: ChannelCommentsScreenKt.commentReactionPicker((ChannelComment) this.first, (ThemeColors) this.second, (Function1) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // Two Bitmaps come from `second` and `fourth`, with the Modifier in `third`, so
            // swapping the two Bitmap slots would swap their roles silently with no cast failure.
            case 9: ChannelGlass.backdrop((ThemeColors) this.first, (Bitmap) this.second, (Modifier) this.third, (Bitmap) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 10: ChannelPostFilesKt.ChannelFileButton((String) this.first, (ImageVector) this.second, (ThemeColors) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // Passes `fourth` (String) before `third` (Function1), the same reversed order as
            // kinds 12, 16 and 24.
            case 11: ChannelReactionBar.ReactionBar((ThemeColors) this.first, (Map) this.second, (String) this.fourth, (Function1) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 12: ChannelRoomDialog.roomMessageRow((GarrotecViewModel) this.first, (ChannelRoomMessage) this.second, (ThemeColors) this.fourth, (Function1) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // All four slots are Function0 here, so their order alone decides which action each
            // position of the top bar receives.
            case 13: ChannelsNeonKt.channelsNeonTopBar((Function0) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // The Function1 in `third` is passed second and the Function0 in `second` third, so
            // the slots cross over in this call.
            case 14: ChatOverviewKt.ChatOverview((SnapshotStateList) this.first, (Function1) this.third, (Function0) this.second, (Set) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // `fourth` must already be a ComposableLambda, which is passed through unchanged as
            // the header's content.
            case 15: DocumentsGlassKt.docsGlassHeader((String) this.first, (String) this.second, (Function0) this.third, (ComposableLambda) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 16: DocumentsGlassKt.docSendSheet((ArrayList) this.first, (List) this.second, (Function0) this.fourth, (Function1) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // third holds the Function1 and is passed as the second argument; fourth must be a Modifier.
            case 17: AccountScreens.KInput((String) this.first, (Function1) this.third, (String) this.second, (Modifier) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 18: AccountScreens.ProfileInfoRow((ImageVector) this.first, (String) this.second, (String) this.third, (ComposableLambda) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 19: BotCardContent.PublicBotRow((GarrotecBot) this.first, (TrustLookup) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 20: ChannelScreensKt.FriendRow((GarrotecViewModel) this.first, (Friend) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 21: ChannelScreensKt.channelPostFormatButton((String) this.first, (FontWeight) this.second, (ThemeColors) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 22: ChannelScreensKt.channelGroupInviteQrDialog((ChannelGroupChat) this.first, (String) this.second, (ThemeColors) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 23: ChannelScreensKt.channelRequestDialog((Channel) this.first, (ThemeColors) this.second, (Function0) this.third, (Function3) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 24: MessageDialogs.ForwardMessageDialog((Message) this.first, (ArrayList) this.second, (Function0) this.fourth, (Function1) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 25: MediaPickerKt.photoViewer((Message) this.first, (SnapshotStateList) this.second, (GarrotecViewModel) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 26: SafetyKt.SafetyReportDialog((String) this.first, (String) this.second, (String) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 27: ViewOnceMediaScreens.viewOnceMediaViewer((Message) this.first, (GarrotecViewModel) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // Reached by kind 28 and by any value outside 0 to 27. It needs a MusicMessage, a
            // String and two Function0 in the slots, or the casts fail.
            default: MusicThrowStage.showThrowStage((MusicMessage) this.first, (String) this.second, (Function0) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
        }
    }
}
