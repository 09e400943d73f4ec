/*
 * Holds the arguments of one of sixteen composable calls so that Compose can call it again when
 * its recompose scope restarts. A constructor stores up to two objects, one boolean, one function
 * and the caller's changed flags, plus a kind number. The constructor picks the kind itself or
 * takes it from the caller. When the scope re-runs, `invoke` switches on the kind, casts the
 * stored fields back to that composable's parameter types and calls it with the supplied Composer.
 * Nothing changes after construction, so every re-run repeats the same call.
 */
package pelvivel;

import ui.chat.ChatReactionsNeonKt;
import ui.chat.ChatColors;

import app.ui.compose.ChannelScreensKt;
import app.ui.compose.ChannelSectionsUi;
import app.ui.compose.ChannelStickerPanelKt;
import app.ui.compose.DocumentScreensKt;
import app.ui.compose.MessageContent;
import app.ui.compose.StoryScreensKt;
import app.theme.ThemeColors;
import app.channelpost.ChannelFilter;
import app.util.PeerRiskUiKt;
import app.attachment.DeviceRiskReport;
import app.chess.ui.CheckersGame;
import app.chess.ui.CheckersGameScreenKt;
import app.chess.ui.ChessGameScreenKt;
import app.chess.ui.ChessGameState;
import app.chess.ui.GameZoneUiKt;
import keyboard.KeyBox;
import keyboard.ui.KeyboardController;
import keyboard.ui.KeyboardViews;
import lios.AppCapability;
import ui.lios.LiosScreensKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.Map;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.Message;
import su.garrotec.viewmodel.Story;

// Recompose callback that re-invokes one of several composables, selected by kind.
public final class ComposeActionLambda implements Function2 {
    /**
     * Selects the composable in `invoke`. Values 0 to 14 each have their own case, and any other
     * value, including 15 and negatives, runs the default `storyCircle` branch.
     */
    public final int kind;
    /**
     * `first` and `second` are untyped so one class can serve every target. `invoke` casts them
     * per kind, so a kind paired with the wrong field types only fails with ClassCastException
     * when the scope re-runs, not at construction. `second` can also hold a function: Function3
     * for kind 11, Function2 for kind 13 and Function1 for the default branch.
     */
    public final Object first;
    public final Object second;
    /**
     * The single boolean argument of the target call. Its position in the argument list differs by
     * kind, for example first for kinds 5, 11 and 12 and third for kinds 2, 3 and 4.
     */
    public final boolean flag;
    /**
     * Typed as the base Function so any arity fits. Kinds 3, 4, 7 and 14 cast it to Function1,
     * kind 5 casts it to Function2, and the rest cast it to Function0.
     */
    public final Function callback;
    /**
     * The changed flags of the original call. They are never modified, so each re-run derives its
     * flags from this same value.
     */
    public final int changedFlags;

    /**
     * General constructor with an explicit kind, taking its arguments in the order first, second,
     * flag.
     */
    public ComposeActionLambda(Object first, Object second, boolean flag, Function callback, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first; this.second = second; this.flag = flag; this.callback = callback;
        this.changedFlags = changedFlags;
    }


    /**
     * Fills the same fields as the constructor above but takes flag before second. Its callback
     * must be a Function0.
     */
    public ComposeActionLambda(Object first, boolean flag, Object second, Function0 callback, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first; this.flag = flag; this.second = second; this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind 14 (`reactionBar`). The Map goes into `second` and the String into `first`, even
     * though `reactionBar` takes the Map as its first argument.
     */
    public ComposeActionLambda(Map second, String first, boolean flag, Function1 callback, int changedFlags) {
        this.kind = 14;
        this.second = second; this.first = first; this.flag = flag; this.callback = callback;
        this.changedFlags = changedFlags;
    }


    /**
     * Fixes kind 7 (`permissionRow`), which takes the AppCapability first and the String third.
     * The AppCapability is therefore stored in `second` and the String in `first`.
     */
    public ComposeActionLambda(AppCapability second, boolean flag, String first, Function1 callback, int changedFlags) {
        this.kind = 7;
        this.second = second; this.flag = flag; this.first = first; this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind 15, which has no case of its own and so reaches the default `storyCircle` branch.
     * The Function1 argument is kept in `second`, not in `callback`.
     */
    public ComposeActionLambda(Story first, Function0 callback, boolean flag, Function1 second, int changedFlags) {
        this.kind = 15;
        this.first = first; this.callback = callback; this.flag = flag; this.second = second;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind 11 (`createChannelGroupDialog`). ThemeColors goes in `first` and the Function3 in
     * `second`, matching that case's casts.
     */
    public ComposeActionLambda(boolean flag, ThemeColors first, Function0 callback, Function3 second, int changedFlags) {
        this.kind = 11;
        this.flag = flag; this.first = first; this.callback = callback; this.second = second;
        this.changedFlags = changedFlags;
    }

    /**
     * Constructor for calls whose two object arguments are both Strings, such as kinds 5 and 12.
     * The caller still supplies the kind.
     */
    public ComposeActionLambda(boolean flag, String first, String second, Function callback, int changedFlags, int kind) {
        this.kind = kind;
        this.flag = flag; this.first = first; this.second = second; this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the Composer, and each branch returns Unit. The stored flags get
        // their lowest bit set, which Compose treats as a forced call, and `updateChangedFlags`
        // adjusts them before they reach the callee. For example, stored flags 6 become 7.
        switch (this.kind) {
            case 0: PelviVelInputs.stepButton((String) this.first, this.flag, (PelviVelTheme) this.second, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 1: ChatReactionsNeonKt.QuickReactionButton((String) this.first, this.flag, (ChatColors) this.second, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 2: PeerRiskUiKt.RiskAlertDialog((String) this.first, (DeviceRiskReport) this.second, this.flag, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 3: CheckersGameScreenKt.CheckersBoard((CheckersGame) this.first, (Integer) this.second, this.flag, (Function1) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 4: ChessGameScreenKt.drawBoard((ChessGameState) this.first, (Integer) this.second, this.flag, (Function1) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 5: GameZoneUiKt.GameHeroCard(this.flag, (String) this.first, (String) this.second, (Function2) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 6: KeyboardViews.showKey((KeyboardController) this.first, (KeyBox) this.second, this.flag, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 7: LiosScreensKt.permissionRow((AppCapability) this.second, this.flag, (String) this.first, (Function1) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 8: ChannelSectionsUi.ChannelSectionEmpty((ChannelFilter) this.first, (ThemeColors) this.second, this.flag, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 9: ChannelStickerPanelKt.channelPanelTab((String) this.first, this.flag, (ThemeColors) this.second, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 10: ChannelScreensKt.BusinessRequestCard((Channel) this.first, (ThemeColors) this.second, this.flag, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 11: ChannelScreensKt.createChannelGroupDialog(this.flag, (ThemeColors) this.first, (Function0) this.callback, (Function3) this.second, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 12: DocumentScreensKt.ChannelOption(this.flag, (String) this.first, (String) this.second, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 13: DocumentScreensKt.DocBubble((Message) this.first, this.flag, (Function2) this.second, (Function0) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            case 14: MessageContent.reactionBar((Map) this.second, (String) this.first, this.flag, (Function1) this.callback, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
            // Catches every kind outside 0 to 14, so an unexpected kind still tries `storyCircle`
            // and fails on its casts unless the fields hold a Story, a Function0 and a Function1.
            default: StoryScreensKt.storyCircle((Story) this.first, (Function0) this.callback, this.flag, (Function1) this.second, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)); return Unit.INSTANCE;
        }
    }
}
