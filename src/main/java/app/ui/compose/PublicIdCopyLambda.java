/*
 * Composable body for one of two copy icon buttons, chosen by kind. Both buttons click into a
 * ClipboardCopyAction built from the clipboard manager and the view model. Kind 0 shows
 * CopyIdIconContent and enables its button only while the profile's public ID is non-blank. Kind 1
 * shows CopyIconLambda2. Each branch remembers its click action in its own replace group and
 * rebuilds it only when either captured instance changes, so the button keeps a stable callback
 * across recompositions.
 */
package app.ui.compose;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ClipboardManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class PublicIdCopyLambda implements Function2 {
    public final int kind;
    public final ClipboardManager $clipboardManager;
    public final GarrotecViewModel $viewModel;

    /**
     * Parameter order alone sets the kind: clipboard first gives 1 and view model first gives 0.
     * Swapping the arguments at a call site changes which button is drawn.
     */
    public PublicIdCopyLambda(ClipboardManager clipboardManager, GarrotecViewModel garrotecViewModel) {
        this.kind = 1;
        this.$clipboardManager = clipboardManager;
        this.$viewModel = garrotecViewModel;
    }

    public PublicIdCopyLambda(GarrotecViewModel garrotecViewModel, ClipboardManager clipboardManager) {
        this.kind = 0;
        this.$viewModel = garrotecViewModel;
        this.$clipboardManager = clipboardManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Same skip rule as the icon bodies: when the low two bits equal 2 and the
                // composer permits skipping, the previous output stays in place.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1989588656, intValue, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:590)");
                    }
                    // Blank means empty or whitespace only, so an ID made of spaces also disables
                    // copying.
                    boolean enabled = !StringsKt.isBlank(this.$viewModel.getMyProfile().getPublicId());
                    composer.startReplaceGroup(-1863509359);
                    // The non-short-circuit | makes both changedInstance calls run every time,
                    // keeping the sequence of slot reads in this group fixed.
                    boolean changedInstance = composer.changedInstance(this.$clipboardManager) | composer.changedInstance(this.$viewModel);
                    Object rememberedValue = composer.rememberedValue();
                    // The action is created on first composition, when the slot holds the Empty
                    // marker, and again whenever the clipboard manager or view model is a new
                    // instance. Otherwise the stored action is reused.
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        // The trailing int matches this branch's kind; the other branch passes 1.
                        rememberedValue = new ClipboardCopyAction(this.$clipboardManager, this.$viewModel, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    IconButtonKt.IconButton((Function0) rememberedValue, null, enabled, null, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-454727629, false, CopyIdIconContent.INSTANCE), composer, 196608, 26);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(149557017, intValue, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:611)");
                    }
                    // This branch opens a group with a different key from branch 0, so the two
                    // branches keep separate remembered actions.
                    composer.startReplaceGroup(-1863477250);
                    boolean changedInstance = composer.changedInstance(this.$clipboardManager) | composer.changedInstance(this.$viewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ClipboardCopyAction(this.$clipboardManager, this.$viewModel, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    // Mask 30 leaves enabled (and modifier, colours, interaction source) at its
                    // default, so this button is enabled despite the false passed.
                    IconButtonKt.IconButton((Function0) rememberedValue, null, false, null, null, (Function2) ComposableLambdaKt.composableLambdaInstance(1237894922, false, CopyIconLambda2.instance), composer, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
