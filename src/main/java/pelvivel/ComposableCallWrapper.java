/*
 * Packs the arguments of one of seven composable calls into three object slots and two int slots,
 * so the call can be replayed as a Compose restart lambda that takes a Composer and an int. invoke
 * switches on kind, casts the slots back to the target's parameter types and calls the chosen
 * composable. One int slot supplies the changed mask and the other is passed through as a plain
 * argument. The four typed constructors fix kind to 6, 4, 2 or 0, and the general constructor
 * takes kind from its last argument; it is the only way to reach kinds 1, 3 and 5.
 */
package pelvivel;

import app.ui.compose.ChannelReplyQuote;
import app.ui.compose.AuthGlassKt;
import app.ui.compose.BotsGlassKt;
import app.ui.compose.ChannelReplySwipeKt;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.RecordingGlass;
import keyboard.ui.KeyboardController;
import keyboard.ui.InfoLineRecomposer;
import keyboard.ui.TypingSpeedTracker;
import app.theme.ThemeColors;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableCallWrapper implements Function2 {

    // Selects which composable this instance forwards to.
    public final int kind;

    /**
     * What each slot holds depends on kind, and slots are only cast back in invoke, so a value of
     * the wrong type fails with ClassCastException when the call is replayed rather than at
     * construction.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * For kinds 0, 1 and 6 this goes to the target as an ordinary int argument and secondInt is
     * the changed mask. For kinds 2 through 5 the roles are reversed.
     */
    public final int firstInt;

    public final int secondInt;

    /**
     * Voice recording panel form, kind 6. The int named changed lands in firstInt and becomes
     * voiceRecordingPanel's first argument, while i becomes the mask.
     */
    public ComposableCallWrapper(int changed, Function0 onPreview, Function0 onCancel, Function0 onSend, int i) {
        this.kind = 6;
        this.firstInt = changed;
        this.first = onPreview;
        this.second = onCancel;
        this.third = onSend;
        this.secondInt = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Modifier contentModifier = (Modifier) this.second;
                int i = this.firstInt;
                ComposableLambda composableLambda = (ComposableLambda) this.third;
                Composer composer = (Composer) obj;
                // OR-ing in 1 sets the lowest bit of the stored mask, which Compose treats as a
                // force flag, before updateChangedFlags adjusts the remaining bits for the replay.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1);
                ((Number) obj2).intValue();
                SandDissolveKt.SandDissolve((Function0) this.first, contentModifier, i, (Function2) composableLambda, composer, updatedFlags, 0);
                return Unit.INSTANCE;
            case 1:
                TypingSpeedTracker tracker = (TypingSpeedTracker) this.first;
                KeyboardController controller = (KeyboardController) this.second;
                List events = (List) this.third;
                int i2 = this.firstInt;
                Composer composer2 = (Composer) obj;
                int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1);
                ((Number) obj2).intValue();
                InfoLineRecomposer.INSTANCE.TypingFlowDriver(tracker, controller, events, i2, composer2, updatedFlags2);
                return Unit.INSTANCE;
            case 2:
                String str = (String) this.second;
                Function0 onBack = (Function0) this.first;
                int i3 = this.secondInt;
                ComposableLambda composableLambda2 = (ComposableLambda) this.third;
                Composer composer3 = (Composer) obj;
                // From kind 2 onward the int slots swap roles: firstInt supplies the mask and
                // secondInt becomes the trailing argument.
                int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ((Number) obj2).intValue();
                AuthGlassKt.AuthTitleRow(str, onBack, (Function2) composableLambda2, composer3, updatedFlags3, i3);
                return Unit.INSTANCE;
            case 3:
                String sectionTitle = (String) this.first;
                Integer num = (Integer) this.second;
                int i4 = this.secondInt;
                Function3 trailing = (Function3) this.third;
                Composer composer4 = (Composer) obj;
                int updatedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ((Number) obj2).intValue();
                BotsGlassKt.BotSectionHeader(sectionTitle, num, trailing, composer4, updatedFlags4, i4);
                return Unit.INSTANCE;
            case 4:
                ChannelReplyQuote quote = (ChannelReplyQuote) this.first;
                Modifier modifier = (Modifier) this.second;
                ThemeColors themeColors = (ThemeColors) this.third;
                int i5 = this.secondInt;
                Composer composer5 = (Composer) obj;
                int updatedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ((Number) obj2).intValue();
                // The typed constructor put colors in third and modifier in second, so this call
                // reorders them as quote, colors, modifier.
                ChannelReplySwipeKt.ChannelReplyQuoteCard(quote, themeColors, modifier, composer5, updatedFlags5, i5);
                return Unit.INSTANCE;
            case 5:
                String title = (String) this.first;
                ThemeColors colors = (ThemeColors) this.second;
                int i6 = this.secondInt;
                ImageVector venetianKillIcon = (ImageVector) this.third;
                Composer composer6 = (Composer) obj;
                int updatedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ((Number) obj2).intValue();
                ChannelScreensKt.channelPill(title, colors, venetianKillIcon, composer6, updatedFlags6, i6);
                return Unit.INSTANCE;
            // Kind 6 lands here, and so does every value not matched above, including negatives
            // from the general constructor. All three object slots must then hold a Function0.
            default:
                Function0 onPreview = (Function0) this.first;
                Function0 onCancel = (Function0) this.second;
                Function0 onSend = (Function0) this.third;
                int i7 = this.firstInt;
                Composer composer7 = (Composer) obj;
                int updatedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1);
                ((Number) obj2).intValue();
                RecordingGlass.voiceRecordingPanel(i7, onPreview, onCancel, onSend, composer7, updatedFlags7);
                return Unit.INSTANCE;
        }
    }

    public ComposableCallWrapper(ChannelReplyQuote quote, ThemeColors colors, Modifier modifier, int changed, int flags) {
        this.kind = 4;
        this.first = quote;
        this.third = colors;
        this.second = modifier;
        this.firstInt = changed;
        this.secondInt = flags;
    }

    /**
     * General form: c6 to c8 fill the object slots, c9 and c10 fill the int slots and c11 picks
     * the kind. Nothing checks that the slot types fit that kind.
     */
    public ComposableCallWrapper(Object c6, Object c7, Object c8, int c9, int c10, int c11) {
        this.kind = c11;
        this.first = c6;
        this.second = c7;
        this.third = c8;
        this.firstInt = c9;
        this.secondInt = c10;
    }

    public ComposableCallWrapper(String content, Function0 onBack, ComposableLambda composableLambda, int changed, int flags) {
        this.kind = 2;
        this.second = content;
        this.first = onBack;
        this.third = composableLambda;
        this.firstInt = changed;
        this.secondInt = flags;
    }

    /**
     * Kind 0 form. The int named changed goes into firstInt and is passed to SandDissolve as its
     * third argument, while flags goes into secondInt and becomes the mask.
     */
    public ComposableCallWrapper(Function0 onGone, Modifier modifier, int changed, ComposableLambda composableLambda, int flags) {
        this.kind = 0;
        this.first = onGone;
        this.second = modifier;
        this.firstInt = changed;
        this.third = composableLambda;
        this.secondInt = flags;
    }
}
