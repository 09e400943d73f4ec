/*
 * Composable body that shows the user's public ID in a profile info row, with a badge icon, a
 * fixed caption and a copy button built from PublicIdCopyLambda. The captured view model and
 * clipboard manager go straight to that button.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.BadgeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.platform.ClipboardManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class PublicIdBadgeLambda implements Function2 {
    public final GarrotecViewModel $viewModel;
    public final ClipboardManager $clipboardManager;

    public PublicIdBadgeLambda(GarrotecViewModel garrotecViewModel, ClipboardManager clipboardManager) {
        this.$viewModel = garrotecViewModel;
        this.$clipboardManager = clipboardManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1710646492, intValue, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:585)");
            }
            ImageVector badge = BadgeKt.getBadge(Icons.INSTANCE.getDefault());
            // The ID is read from the view model's profile and formatted on every run, so a
            // changed ID appears on the next recomposition that reaches this body.
            String visiblePhoneNumber = ChatPanel.formatPhoneNumber(this.$viewModel.getMyProfile().getPublicId());
            // A blank formatted value, whether empty or whitespace only, is replaced by a fixed
            // placeholder string, so the row never shows an empty value.
            String str = StringsKt.isBlank(visiblePhoneNumber) ? "ID ещё не получен" : visiblePhoneNumber;
            // The copy button is remembered under the same key its body traces with. Passing the
            // view model first picks kind 0 of PublicIdCopyLambda.
            AccountScreens.ProfileInfoRow(badge, str, "Ваш номер — для ботов и заявок", (Function2) ComposableLambdaKt.rememberComposableLambda(1989588656, true, new PublicIdCopyLambda(this.$viewModel, this.$clipboardManager), composer, 54), composer, 24960, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
