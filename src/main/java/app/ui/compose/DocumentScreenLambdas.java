/*
 * Holds the document screen's reusable composable pieces as static ComposableLambda instances
 * built once when the class loads, plus two row labels for action buttons. Each lambda pairs a
 * fixed group key with a body from another class and is created untracked (false).
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DocumentScreenLambdas {
	public static final ComposableLambda headerContent = ComposableLambdaKt.composableLambdaInstance(1177993983, false, BackIconComposable.INSTANCE);
	public static final ComposableLambda rowContent = ComposableLambdaKt.composableLambdaInstance(-1042464933, false, AccountCreatedContent.instance);
	public static final ComposableLambda footerContent = ComposableLambdaKt.composableLambdaInstance(1237894922, false, CopyIconLambda2.instance);
	public static final ComposableLambda emptyStateContent = ComposableLambdaKt.composableLambdaInstance(-2135930318, false, SecretKeyWarningLambda.INSTANCE);
	public static final ComposableLambda loadingContent = ComposableLambdaKt.composableLambdaInstance(2016103941, false, CloseIconLambda8.instance);
	public static final ComposableLambda errorContent = ComposableLambdaKt.composableLambdaInstance(-177477762, false, DocumentContentLambdas.errorContent);
	public static final ComposableLambda dividerContent = ComposableLambdaKt.composableLambdaInstance(1341170125, false, CommonContentLambdas.dividerContent);
	/**
	 * The badge body comes from a getter call rather than a static field, and that call runs once
	 * during class initialisation.
	 */
	public static final ComposableLambda badgeContent = ComposableLambdaKt.composableLambdaInstance(109877582, false, KeyIconComposableKt.getKeyIconComposable());
	public static final ComposableLambda tooltipContent = ComposableLambdaKt.composableLambdaInstance(1748513323, false, ContentPasteIcon.instance);
	public static final ComposableLambda iconContent = ComposableLambdaKt.composableLambdaInstance(1304747874, false, CloseIconComposable4.INSTANCE);
	/**
	 * Unlike its neighbours, this one wraps a new RowContent built around the scan-QR button
	 * content instead of a shared instance.
	 */
	public static final ComposableLambda labelContent = ComposableLambdaKt.composableLambdaInstance(1257856500, false, new RowContent(ScanQrButtonContentKt.getScanQrButtonContent()));
	public static final ComposableLambda sheetContent = ComposableLambdaKt.composableLambdaInstance(-1851495662, false, CloseIconContent5.INSTANCE);
	public static final ComposableLambda dialogContent = ComposableLambdaKt.composableLambdaInstance(-113211911, false, DocumentDialogLambda.instance);
	/** Labels of the documents screen's cancel buttons (app.ui.ComposeLambda kinds 15 and 14, lines 813 and 901). Their text is a guess. */
	public static final Object stateActionButtonContent = new app.ui.RowLabel("Отмена", false);
	/**
	 * This is its own RowLabel instance with the same text and false flag as the one above.
	 */
	public static final Object booleanActionButtonContent = new app.ui.RowLabel("Отмена", false);
}
