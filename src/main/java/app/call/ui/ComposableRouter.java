/*
 * One callback type serves thirteen composables that each take a single Function0. The constructor
 * stores the function, the caller's changed bits and a kind, and invoke dispatches on kind to the
 * matching composable. invoke receives a Composer and an Integer; the Integer is cast and then
 * ignored. Every branch forwards the stored changed value, with its lowest bit set, through
 * updateChangedFlags. Kinds 0 to 11 each name one composable, and every other kind, negatives
 * included, reaches addStoryCircle.
 */
package app.call.ui;

import ui.lios.SecurityCenterKt;
import ui.lios.VaultScreenKt;
import ui.lios.ContentSlotKt;
import ui.lios.LogScreenKt;

import app.ui.compose.BotTokenRotateUi;
import app.ui.compose.ChatFolderUi;
import app.ui.compose.GarrotecAppRoot;
import app.ui.compose.MiniAppsShowcaseKt;
import app.ui.compose.PrivacyCenterUi;
import app.ui.compose.SafetyKt;
import app.ui.compose.StoriesGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableRouter implements Function2 {
    public final int kind;
    /**
     * Passed unchanged to whichever composable kind selects, as its only argument besides composer
     * and flags. It is never called here.
     */
    public final Function0 content;
    public final int changed;

    /**
     * Argument order is changed, kind, content, which differs from the field order. Swapping the
     * two ints still compiles but routes to the wrong composable and forwards the wrong flags.
     */
    public ComposableRouter(int changed, int kind, Function0 content) {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // A non-Integer second argument fails this cast with ClassCastException before any branch
        // runs. A null one passes the cast and then fails at the intValue or getClass call inside
        // the branch.
        Integer num = (Integer) changedArg;
        switch (kind) {
            case 0: {
                num.intValue();
                // A stored changed of 0 is forwarded as updateChangedFlags(1), and a stored 4 as
                // updateChangedFlags(5). Every branch below repeats this pattern.
                int flags = this.changed | 1;
                Function0 content = this.content;
                DeviceMediaKt.deviceMediaDialog(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 1: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                SecurityCenterKt.securityCenter(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 2: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                ContentSlotKt.ContentSlot(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 3: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                LogScreenKt.LogScreen(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 4: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                VaultScreenKt.VaultScreen(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 5: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                PrivacyCenterUi.PrivacyCenterDialog(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 6: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                BotTokenRotateUi.BotTokenRotateButton(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 7: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                GarrotecAppRoot.GarrotecLaunchSplash(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 8: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                ChatFolderUi.newFolderPill(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 9: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                SafetyKt.SafetyCasesDialog(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 10: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                MiniAppsShowcaseKt.miniAppCreateCard(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 11: {
                // Kind 11 calls getClass where the other branches call intValue. Both only require
                // a non-null Integer and discard the result.
                num.getClass();
                int flags = this.changed | 1;
                Function0 content = this.content;
                StoriesGlassKt.storiesEmptyHero(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            // Reached by kind 12 and by any value outside 0 to 11.
            default: {
                num.intValue();
                int flags = this.changed | 1;
                Function0 content = this.content;
                StoriesGlassKt.addStoryCircle(content, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
        }
    }
}
