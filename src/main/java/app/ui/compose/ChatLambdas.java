/*
 * Holds the composable content used by chat screens as static ComposableLambda instances, each
 * built once at class load from a content object. Callers pass these shared instances as slot
 * content; for example, ActionLambda hands lambdaHh to a TextButton. Descriptive fields such as
 * dialogTitle, deleteButtonContent or listFooterItem are aliases that point to the same objects as
 * the lettered fields rather than separate lambdas.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function3;

public abstract class ChatLambdas {
    /**
     * Each initializer passes composableLambdaInstance a fixed group key, tracked set to false and
     * the content object to run. The instance is created once and shared by every composition that
     * reads the field.
     */
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-756640206, false, ChatLambdaSingletons.chatContentA);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-1423485425, false, ChatSearchMenuLabel.INSTANCE);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(-1614590856, false, ChatSearchIconLambda.INSTANCE);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(-26625675, false, ClearHistoryMenuLabel.INSTANCE);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(423798354, false, DeleteSweepIconContent.instance);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(-1058086892, false, ChatLambdaSingletons.chatContentF);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(-607662863, false, BlockIconContent.INSTANCE);
    /**
     * dialogTitle copies this field's value during static initialization, so lambdaH must stay
     * declared above it or the alias would read null.
     */
    public static final ComposableLambda lambdaH = ComposableLambdaKt.composableLambdaInstance(772203532, false, ChatContents.chatContentH);
    /** The title of the chat bar's block dialog (ChatTopBarNeon): lambda-8, the one before its text (GarrotecChatScreen.kt:1730). */
    public static final ComposableLambda dialogTitle = lambdaH;
    public static final ComposableLambda lambdaI = ComposableLambdaKt.composableLambdaInstance(1747530919, false, DeleteChatMenuIcon.INSTANCE);
    public static final ComposableLambda lambdaJ = ComposableLambdaKt.composableLambdaInstance(-863012409, false, DeleteDraftIconLambda.INSTANCE);
    public static final ComposableLambda lambdaK = ComposableLambdaKt.composableLambdaInstance(-410376649, false, CloseIconLambda.INSTANCE);
    public static final ComposableLambda lambdaL = ComposableLambdaKt.composableLambdaInstance(-632385950, false, ChatLambdaSingletons.chatContentL);
    public static final ComposableLambda lambdaM = ComposableLambdaKt.composableLambdaInstance(2044254755, false, SearchIconContent.INSTANCE);
    public static final ComposableLambda lambdaN = ComposableLambdaKt.composableLambdaInstance(-1921480228, false, CloseIconLambda2.closeIcon);
    public static final ComposableLambda lambdaO = ComposableLambdaKt.composableLambdaInstance(-2066808611, false, CloseSearchIconKt.getCloseSearchIconContent());
    public static final ComposableLambda lambdaP = ComposableLambdaKt.composableLambdaInstance(1177540398, false, CutFrameLabelKt.getCutFrameLabel());
    public static final ComposableLambda lambdaQ = ComposableLambdaKt.composableLambdaInstance(-886408775, false, CloseIconContent.INSTANCE);
    public static final ComposableLambda lambdaR = ComposableLambdaKt.composableLambdaInstance(-1194705993, false, DeleteIconComposable.INSTANCE);
    public static final ComposableLambda lambdaS = ComposableLambdaKt.composableLambdaInstance(1560213743, false, BotNoticeContent.instance);
    /**
     * Also exposed as botWarningItem, which is assigned from this field later in static
     * initialization, so this declaration must stay above that alias.
     */
    public static final ComposableLambda lambdaT = ComposableLambdaKt.composableLambdaInstance(-1495393174, false, SurfaceItemContent.INSTANCE);
    /**
     * Also exposed as listFooterItem, which is assigned from this field later in static
     * initialization, so its order relative to that alias matters.
     */
    public static final ComposableLambda lambdaU = ComposableLambdaKt.composableLambdaInstance(183296270, false, ChatScreenSpacer.INSTANCE);
    public static final ComposableLambda lambdaV = ComposableLambdaKt.composableLambdaInstance(2124249990, false, CloseIconLambda4Kt.getCloseIconLambda4());
    public static final ComposableLambda lambdaW = ComposableLambdaKt.composableLambdaInstance(653218509, false, ReplyLabel.INSTANCE);
    public static final ComposableLambda lambdaX = ComposableLambdaKt.composableLambdaInstance(651602718, false, ChatContents.chatContentX);
    /**
     * Unlike its neighbours, it is not lettered and is also reachable through getPreviewLambda.
     */
    public static final ComposableLambda previewLambda = ComposableLambdaKt.composableLambdaInstance(198347065, false, PreviewContent.INSTANCE);
    public static final ComposableLambda lambdaZ = ComposableLambdaKt.composableLambdaInstance(-555550874, false, CloseIcon2.INSTANCE);
    public static final ComposableLambda lambdaAa = ComposableLambdaKt.composableLambdaInstance(-1123146254, false, ChatContents.chatContentAa);
    public static final ComposableLambda lambdaBb = ComposableLambdaKt.composableLambdaInstance(-1420837797, false, GradientBarComposableKt.getGradientBarComposable());
    public static final ComposableLambda lambdaCc = ComposableLambdaKt.composableLambdaInstance(-2123645189, false, ChatLambdaSingletons.chatContentCc);
    public static final ComposableLambda lambdaDd = ComposableLambdaKt.composableLambdaInstance(767721146, false, ChatContents.chatContentDd);
    /**
     * Also exposed as forwardMessageButtonContent; that alias is read from this field afterwards,
     * so this declaration must stay above it.
     */
    public static final ComposableLambda lambdaEe = ComposableLambdaKt.composableLambdaInstance(23526582, false, ChatSlotContentEe.INSTANCE);
    /**
     * Also exposed as deleteButtonContent; that alias is read from this field afterwards, so this
     * declaration must stay above it.
     */
    public static final ComposableLambda lambdaFf = ComposableLambdaKt.composableLambdaInstance(-1229101262, false, ChatSlotContentFf.INSTANCE);
    /**
     * Also exposed as deleteOutlinedButtonContent; that alias is read from this field afterwards,
     * so this declaration must stay above it.
     */
    public static final ComposableLambda lambdaGg = ComposableLambdaKt.composableLambdaInstance(1079156770, false, ChatSlotContentGg.INSTANCE);
    /**
     * Used directly by ActionLambda kind 2 as the content of its TextButton.
     */
    public static final ComposableLambda lambdaHh = ComposableLambdaKt.composableLambdaInstance(-1286945926, false, ChatContents.chatContentHh);
    public static final ComposableLambda lambdaIi = ComposableLambdaKt.composableLambdaInstance(231298444, false, ChatLambdaSingletons.chatContentIi);

    /**
     * Returns the same instance as previewLambda, never a new one.
     */
    public static ComposableLambda getPreviewLambda() {
        return previewLambda;
    }

    /** The peach confirm button of DeleteMessageConfirmDialog (GarrotecChatScreen.kt:5341, ButtonContentLambda kind 16). */
    public static final Function3 deleteButtonContent = lambdaFf;
    /** Its outlined cancel button (GarrotecChatScreen.kt:5348, ButtonContentLambda kind 17). */
    public static final Function3 deleteOutlinedButtonContent = lambdaGg;
    /** The dismiss button of ForwardMessageDialog (GarrotecChatScreen.kt:5206, ButtonContentLambda kind 18). */
    public static final Function3 forwardMessageButtonContent = lambdaEe;
    /** The bot chat's E2EE notice, the message list's first item (ChatLazyListBuilder, key bot_e2ee_warning; lambda-20, GarrotecChatScreen.kt:2917). */
    public static final Function3 botWarningItem = lambdaT;
    /** The 8dp spacer that ends the message list (ChatLazyListBuilder's last item; lambda-21, GarrotecChatScreen.kt:3377). */
    public static final Function3 listFooterItem = lambdaU;
}
