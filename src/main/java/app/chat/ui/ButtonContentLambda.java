/*
 * Renders the button part of about twenty Compose dialogs and screens from one Function2 class.
 * The caller fixes kind and onClick, and each invoke with a Composer and changed flags draws the
 * element that kind selects. Every branch has the same shape: skip the group if the composer
 * allows it; otherwise open an optional trace section, call a Material3 button, topBar or
 * GradientButton with onClick and a shared content lambda, then close the trace section. Each
 * branch returns Unit. Kinds 0 through 21 have their own branch, and any other value draws the
 * TrustDetailsDialog button.
 */
package app.chat.ui;

import app.ui.compose.ComposableLambdas;
import app.ui.compose.ButtonContents;
import app.ui.compose.AccountScreensKt;
import screens.BotUiLambdas;
import app.ui.compose.GarrotecComposableLambdas;
import screens.MessageFragmentDialogLambdas;
import app.ui.compose.ChatLambdas;
import screens.DeviceCheckLambdas;
import screens.DocumentsLambdas;
import screens.InvoiceIssueDialogLambdas;
import screens.TrustMarkLambdas;
import app.ui.compose.BotAppPassportLabels;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.Dp;

import app.theme.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.util.ScreenDialogsKt;
import app.ui.compose.ComposeJvmCalls;

/**
 * Implements Function2 so an instance can stand wherever a composable content lambda taking
 * (Composer, Int) is expected; both fields are final, so one instance always draws the same
 * element.
 */
public final class ButtonContentLambda implements Function2 {
    /**
     * Selects the branch in invoke: values 0 to 21 have dedicated branches, and every other value,
     * negatives included, falls to the default branch.
     */
    public final int kind;
    /**
     * Handed unchanged to whichever button or bar the branch draws; invoke itself never calls it.
     */
    public final Function0 onClick;

    public ButtonContentLambda(int kind, Function0 onClick) {
        this.kind = kind;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                // The body is skipped only when the low two bits of the changed flags equal 2 and
                // the composer reports it may skip; for example changed 6 gives 6 & 3 = 2 and
                // skips while skipping is true, whereas changed 0, 1 or 3 always draws.
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    // Begin and end are each guarded by the same check, so no trace work is done
                    // while tracing is off; the integer key and the label string identify this
                    // group in the trace.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1859258172, $changed, -1, "su.garrotec.presence.PresenceOnboardingDialog.<anonymous> (PresenceOnboardingDialog.kt:112)");
                    }
                    // Mask 510 is 0b111111110, so bits 1 to 8 make TextButton use defaults for
                    // modifier, enabled, shape, colors, elevation, border, content padding and
                    // interaction source; the null and false placeholders are ignored and only
                    // onClick and the content lambda take effect. 805306368 equals 3 << 28, the
                    // changed bits for the tenth argument, the content lambda. thirdLambda from
                    // DialogLambdas is cast to Function3 to fit the content parameter.
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) DialogLambdas.thirdLambda, $composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping moves the composer past the group this lambda would have written,
                    // so nothing is emitted for it on this pass.
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 1 and 2 both carry BotAppPassportDialog trace labels and differ only in their
            // content lambda.
            case 1:
                Composer $composer2 = (Composer) obj;
                int $changed2 = ((Number) obj2).intValue();
                if (($changed2 & 3) != 2 || !$composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-367804447, $changed2, -1, "su.garrotec.ui.screens.BotAppPassportDialog.<anonymous> (BotAppPassport.kt:98)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, BotAppPassportLabels.openContent, $composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // ButtonContents.dismissContent is also used by kinds 14 and 15, so changing that
            // lambda changes all three buttons.
            case 2:
                Composer $composer3 = (Composer) obj;
                int $changed3 = ((Number) obj2).intValue();
                if (($changed3 & 3) != 2 || !$composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1153802337, $changed3, -1, "su.garrotec.ui.screens.BotAppPassportDialog.<anonymous> (BotAppPassport.kt:99)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ButtonContents.dismissContent, $composer3, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Same TextButton call and masks as kind 0. Only the trace key, the label and the
            // content lambda differ, and the same holds for every plain TextButton branch in this
            // switch.
            case 3:
                Composer $composer4 = (Composer) obj;
                int $changed4 = ((Number) obj2).intValue();
                if (($changed4 & 3) != 2 || !$composer4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1783611383, $changed4, -1, "su.garrotec.ui.screens.BotAppPermissionsDialog.<anonymous> (BotAppPassport.kt:184)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, BotAppPassportLabels.doneContent, $composer4, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Like kind 0, the content lambda is cast to Function3 before it is passed.
            case 4:
                Composer $composer5 = (Composer) obj;
                int $changed5 = ((Number) obj2).intValue();
                if (($changed5 & 3) != 2 || !$composer5.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-880819731, $changed5, -1, "su.garrotec.ui.screens.ChannelRoomBotsDialog.<anonymous> (ChannelRoomBotsDialog.kt:192)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) GarrotecComposableLambdas.firstLambda, $composer5, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Content comes from DocumentsLambdas.tertiaryLambda; the trace label names
            // DocMoveDialog.
            case 5:
                Composer $composer6 = (Composer) obj;
                int $changed6 = ((Number) obj2).intValue();
                if (($changed6 & 3) != 2 || !$composer6.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1669529095, $changed6, -1, "su.garrotec.ui.screens.DocMoveDialog.<anonymous> (DocumentsGlass.kt:829)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, DocumentsLambdas.tertiaryLambda, $composer6, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // The content slot here is InvoiceIssueDialogLambdas.titleContent, used as the
            // button's inner content.
            case 6:
                Composer $composer7 = (Composer) obj;
                int $changed7 = ((Number) obj2).intValue();
                if (($changed7 & 3) != 2 || !$composer7.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1164520142, $changed7, -1, "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous> (InvoiceIssueDialog.kt:218)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, InvoiceIssueDialogLambdas.titleContent, $composer7, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 7 and 8 draw a top bar rather than a button, passing it a fixed title and
            // onClick.
            case 7:
                Composer $composer8 = (Composer) obj;
                int $changed8 = ((Number) obj2).intValue();
                if (($changed8 & 3) != 2 || !$composer8.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1683603186, $changed8, -1, "su.garrotec.ui.screens.BlockedUsersScreen.<anonymous> (GarrotecAccountScreens.kt:853)");
                    }
                    // Argument order differs from the button calls: an int flag comes first, then
                    // the composer, the title text and the callback.
                    ScreenDialogsKt.topBar(6, $composer8, "Заблокированные", this.onClick);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Same topBar call as kind 7, with a different fixed title and trace key.
            case 8:
                Composer $composer9 = (Composer) obj;
                int $changed9 = ((Number) obj2).intValue();
                if (($changed9 & 3) != 2 || !$composer9.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(164577028, $changed9, -1, "su.garrotec.ui.screens.MyInvitesScreen.<anonymous> (GarrotecAccountScreens.kt:348)");
                    }
                    ScreenDialogsKt.topBar(6, $composer9, "Мои приглашения", this.onClick);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 9 and 10 both carry BotPaymentDialog trace labels; they differ only in
            // content, lambdaTwo versus lambdaFive.
            case 9:
                Composer $composer10 = (Composer) obj;
                int $changed10 = ((Number) obj2).intValue();
                if (($changed10 & 3) != 2 || !$composer10.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-367241934, $changed10, -1, "su.garrotec.ui.screens.BotPaymentDialog.<anonymous> (GarrotecPelviVel.kt:753)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, BotUiLambdas.lambdaTwo, $composer10, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Second BotPaymentDialog button, rendered the same way as kind 9.
            case 10:
                Composer $composer11 = (Composer) obj;
                int $changed11 = ((Number) obj2).intValue();
                if (($changed11 & 3) != 2 || !$composer11.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1803586159, $changed11, -1, "su.garrotec.ui.screens.BotPaymentDialog.<anonymous> (GarrotecPelviVel.kt:792)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, BotUiLambdas.lambdaFive, $composer11, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 11 to 13 take their content from ComposableLambdas, one lambda per channel
            // dialog named in the trace label.
            case 11:
                Composer $composer12 = (Composer) obj;
                int $changed12 = ((Number) obj2).intValue();
                if (($changed12 & 3) != 2 || !$composer12.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(808679078, $changed12, -1, "su.garrotec.ui.screens.ChannelAdminsDialog.<anonymous> (GarrotecChannelScreens.kt:3878)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ComposableLambdas.channelAdminsButtonContent, $composer12, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 12:
                Composer $composer13 = (Composer) obj;
                int $changed13 = ((Number) obj2).intValue();
                if (($changed13 & 3) != 2 || !$composer13.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(470995399, $changed13, -1, "su.garrotec.ui.screens.ChannelRequestDialog.<anonymous> (GarrotecChannelScreens.kt:1986)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ComposableLambdas.channelRequestButtonContent, $composer13, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer13.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 13:
                Composer $composer14 = (Composer) obj;
                int $changed14 = ((Number) obj2).intValue();
                if (($changed14 & 3) != 2 || !$composer14.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1591047119, $changed14, -1, "su.garrotec.ui.screens.ChannelSettingsDialog.<anonymous> (GarrotecChannelScreens.kt:3754)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ComposableLambdas.channelSettingsButtonContent, $composer14, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer14.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 14 and 15 serve the two folder dialogs and both reuse the dismiss content
            // shared with kind 2.
            case 14:
                Composer $composer15 = (Composer) obj;
                int $changed15 = ((Number) obj2).intValue();
                if (($changed15 & 3) != 2 || !$composer15.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1970250801, $changed15, -1, "su.garrotec.ui.screens.FolderEditDialog.<anonymous> (GarrotecChatFolderDialogs.kt:192)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ButtonContents.dismissContent, $composer15, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer15.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 15:
                Composer $composer16 = (Composer) obj;
                int $changed16 = ((Number) obj2).intValue();
                if (($changed16 & 3) != 2 || !$composer16.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-142270724, $changed16, -1, "su.garrotec.ui.screens.FolderNameDialog.<anonymous> (GarrotecChatFolderDialogs.kt:72)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ButtonContents.dismissContent, $composer16, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer16.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Kinds 16 and 17 form a pair for DeleteMessageConfirmDialog: a filled Button with
            // custom colours and an OutlinedButton, both using the same corner value 14.
            case 16:
                Composer $composer17 = (Composer) obj;
                int $changed17 = ((Number) obj2).intValue();
                if (($changed17 & 3) != 2 || !$composer17.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(501517990, $changed17, -1, "su.garrotec.ui.screens.DeleteMessageConfirmDialog.<anonymous> (GarrotecChatScreen.kt:5341)");
                    }
                    RoundedCornerShape shape = ComposeJvmCalls.RoundedCornerShape_0680j_4(14);
                    // The peach accent is the first colour. Mask 14 is 0b1110, so the three 0L
                    // placeholders take their defaults and only that first colour is set.
                    ButtonColors colors = ComposeJvmCalls.buttonColors_ro_MJ88(app.theme.ThemeAccents.accentPeach(), 0L, 0L, 0L, $composer17, ButtonDefaults.$stable << 12, 14);
                    Function3 content = ChatLambdas.deleteButtonContent;
                    // Mask 486 is 0b111100110: bits 3 and 4 are clear, so the shape and colours
                    // built above are used, while the modifier, enabled flag and the later
                    // parameters take defaults.
                    ButtonKt.Button(this.onClick, null, false, shape, colors, null, null, null, null, content, $composer17, 805306368, 486);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer17.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Outlined partner of kind 16; it is built the same way but keeps the default outlined
            // colours.
            case 17:
                Composer $composer18 = (Composer) obj;
                int $changed18 = ((Number) obj2).intValue();
                if (($changed18 & 3) != 2 || !$composer18.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(790337380, $changed18, -1, "su.garrotec.ui.screens.DeleteMessageConfirmDialog.<anonymous> (GarrotecChatScreen.kt:5348)");
                    }
                    RoundedCornerShape outlinedShape = ComposeJvmCalls.RoundedCornerShape_0680j_4(14);
                    Function3 outlinedContent = ChatLambdas.deleteOutlinedButtonContent;
                    // Mask 502 is 0b111110110: among bits 1 to 8 only bit 3 is clear, so the shape
                    // is used while the colours stay default, unlike the 486 mask of kind 16.
                    ButtonKt.OutlinedButton(this.onClick, null, false, outlinedShape, null, null, null, null, null, outlinedContent, $composer18, 805306368, 502);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer18.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Button content for ForwardMessageDialog comes from ChatLambdas, alongside the delete
            // contents used by kinds 16 and 17.
            case 18:
                Composer $composer19 = (Composer) obj;
                int $changed19 = ((Number) obj2).intValue();
                if (($changed19 & 3) != 2 || !$composer19.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1626449533, $changed19, -1, "su.garrotec.ui.screens.ForwardMessageDialog.<anonymous> (GarrotecChatScreen.kt:5206)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, ChatLambdas.forwardMessageButtonContent, $composer19, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer19.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Content comes from DeviceCheckLambdas.firstLambda; the trace label names
            // DeviceCheckDialog.
            case 19:
                Composer $composer20 = (Composer) obj;
                int $changed20 = ((Number) obj2).intValue();
                if (($changed20 & 3) != 2 || !$composer20.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(95084638, $changed20, -1, "su.garrotec.ui.screens.DeviceCheckDialog.<anonymous> (GarrotecDeviceCheck.kt:74)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, DeviceCheckLambdas.firstLambda, $composer20, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer20.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Draws the app's own GradientButton with a fixed label instead of a Material3 button.
            case 20:
                Composer $composer21 = (Composer) obj;
                int $changed21 = ((Number) obj2).intValue();
                if (($changed21 & 3) != 2 || !$composer21.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1391101473, $changed21, -1, "su.garrotec.ui.screens.KeysDialog.<anonymous> (GarrotecScreenDialogs.kt:241)");
                    }
                    // Mask 14 (0b1110) sets the second to fourth parameters to their defaults, so
                    // only the fixed label and onClick take effect; 6 is the changed-flags
                    // argument of this call.
                    AccountScreensKt.GradientButton("Далее", null, false, null, this.onClick, $composer21, 6, 14);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer21.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Content comes from MessageFragmentDialogLambdas.buttonContent; the trace label names
            // MessageFragmentDialog.
            case 21:
                Composer $composer22 = (Composer) obj;
                int $changed22 = ((Number) obj2).intValue();
                if (($changed22 & 3) != 2 || !$composer22.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-515446715, $changed22, -1, "su.garrotec.ui.screens.MessageFragmentDialog.<anonymous> (MessageFragmentDialog.kt:52)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, MessageFragmentDialogLambdas.buttonContent, $composer22, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer22.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Reached by kind 22 and by any value outside 0 to 21, so an unexpected kind draws the
            // TrustDetailsDialog button instead of failing.
            default:
                Composer $composer23 = (Composer) obj;
                int $changed23 = ((Number) obj2).intValue();
                if (($changed23 & 3) != 2 || !$composer23.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1343625356, $changed23, -1, "su.garrotec.ui.screens.TrustDetailsDialog.<anonymous> (TrustMarkUi.kt:256)");
                    }
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, TrustMarkLambdas.secondLambda, $composer23, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer23.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
