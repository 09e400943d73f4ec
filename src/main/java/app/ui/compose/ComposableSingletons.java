package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function3;

/**
 * Holds composable lambdas created once at class load and reused across recompositions, so their
 * identity stays stable and callers can skip.
 */
public abstract class ComposableSingletons {
    /**
     * Each integer key identifies its lambda group in composition; changing a key resets that
     * lambda's remembered state.
     */
    public static final ComposableLambda lambda0 = ComposableLambdaKt.composableLambdaInstance(-1014656839, false, DialogLabels.LAMBDA0_CONTENT);
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(340555768, false, ChatLambdaSingletons.LAMBDA1_CONTENT);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-409933588, false, DialogLabels.LAMBDA2_CONTENT);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(88623214, false, DialogLabels.LAMBDA3_CONTENT);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1826159693, false, FolderSaveLabel.INSTANCE);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(2107045380, false, ChatLambdaSingletons.LAMBDA5_CONTENT);

    /** The text button of FolderEditDialog (GarrotecChatFolderDialogs.kt:192, ButtonContentLambda kind 14; "Отмена" a guess). */
    public static final Function3 folderEditButtonContent = ButtonContents.dismissContent;
    /** The dismiss button of FolderNameDialog (GarrotecChatFolderDialogs.kt:72, ButtonContentLambda kind 15). */
    public static final Function3 folderNameButtonContent = ButtonContents.dismissContent;
    /** The confirm button of the folder rename dialog (ComposeContent kind 3; the text is a guess). */
    public static final Function3 folderButtonContent = new app.ui.RowLabel("Сохранить", false);
}
