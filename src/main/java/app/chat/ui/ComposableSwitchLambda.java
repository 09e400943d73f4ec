/*
 * Re-runs one of many composable calls when its recompose scope is invalidated. Each instance
 * holds a case number, three arguments and the caller's $changed flags. When invoke is called with
 * a Composer, it switches on the case number, casts the three held values to the parameter types
 * that case needs, and calls that composable again with them. The same three fields play different
 * roles in different cases. The constructor chosen fixes only parameter order and declared types;
 * the case decides which field becomes which parameter.
 */
package app.chat.ui;

import pelvivel.ButtonGrid;
import pelvivel.PelviVelButtons;
import pelvivel.PelviVelCanvas;
import pelvivel.CanvasState;
import pelvivel.PelviVelTheme;
import pelvivel.PelviVelFormsKt;
import pelvivel.Each;
import pelvivel.SwipeUi;
import pelvivel.Swipe;
import pelvivel.PelviVelView;
import pelvivel.Showcase;
import pelvivel.Product;

import keyboard.KeyBox;

import keyboard.ui.KeyboardController;
import keyboard.ui.KeyboardPanels;
import keyboard.ui.KeyboardQuickKt;
import keyboard.ui.KeyboardViews;

import app.call.ui.LinkScreens;

import app.link.FolderFile;
import app.link.UiState;

import lios.AppSession;

import app.splash.SplashScreenKt;

import ui.lios.LiosGlassKt;
import ui.lios.LiosScreensKt;

import app.camera2.RecentMedia;
import app.camera2.PhotoEditorKt;
import app.camera2.SystemMediaPickerKt;

import app.ui.compose.BotAppPassportKt;
import app.ui.compose.BotTokenRotateUi;
import app.ui.compose.ChannelCoverUi;
import app.ui.compose.ChannelRoomDialog;
import app.ui.compose.ChannelStickerPanelKt;
import app.ui.compose.DocumentsGlassKt;
import app.ui.compose.ChannelScreensKt;
import app.theme.ThemeColors;

import app.util.ChannelRoomBotsDialogKt;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ImageBitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;

// Recompose-scope lambda: invoke(Composer, changed) calls the composable chosen by caseIndex
// again with the three captured arguments and the caller's updated $changed flags.
public final class ComposableSwitchLambda implements Function2 {

	/**
	 * Selects the composable to call. Values 0 to 28 pick a named case, and any other value,
	 * negative ones included, falls to the default case.
	 */
	public final int caseIndex;

	/**
	 * Its role depends on caseIndex: in some cases it is the first parameter, and in others a
	 * Function0 passed after the other two arguments.
	 */
	public final Object firstArg;

	public final Object secondArg;

	public final Object thirdArg;

	/**
	 * The $changed flags the composable was first called with. invoke builds the restart flags
	 * from this value, not from the integer it receives.
	 */
	public final int changedFlagsBase;

	/**
	 * The four overloads differ only in parameter order and declared types, and each stores the
	 * same five fields. Callers must place values where the selected case will cast them, because
	 * invoke casts without checking.
	 */
	public ComposableSwitchLambda(Object secondArg, Object thirdArg, Function0 firstArg,
								  int changedFlagsBase, int caseIndex) {
		this.caseIndex = caseIndex;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.firstArg = firstArg;
		this.changedFlagsBase = changedFlagsBase;
	}

	/**
	 * Takes the flags and the case number first, then the three arguments in field order, with no
	 * type narrowing.
	 */
	public ComposableSwitchLambda(int changedFlagsBase, int caseIndex, Object firstArg,
								  Object secondArg, Object thirdArg) {
		this.caseIndex = caseIndex;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.changedFlagsBase = changedFlagsBase;
	}

	public ComposableSwitchLambda(Object secondArg, Function0 firstArg, Function thirdArg,
								  int changedFlagsBase, int caseIndex) {
		this.caseIndex = caseIndex;
		this.secondArg = secondArg;
		this.firstArg = firstArg;
		this.thirdArg = thirdArg;
		this.changedFlagsBase = changedFlagsBase;
	}

	/**
	 * Here the leading Object goes to thirdArg, which fits cases such as 7 and 8, where thirdArg
	 * is the main value and two Function0 callbacks follow.
	 */
	public ComposableSwitchLambda(Object thirdArg, Function0 firstArg, Function0 secondArg,
								  int changedFlagsBase, int caseIndex) {
		this.caseIndex = caseIndex;
		this.thirdArg = thirdArg;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.changedFlagsBase = changedFlagsBase;
	}

	/**
	 * The received changed value is cast but has no effect on the result, and every path returns
	 * Unit.INSTANCE. A non-null field of the wrong type for the selected case fails with
	 * ClassCastException.
	 */
	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		int index = caseIndex;
		Composer composer = (Composer) composerArg;
		Integer changed = (Integer) changedArg;
		changed.intValue();
		// Bit 0 of Compose's $changed flags is the force flag, so it is set before
		// updateChangedFlags adjusts the value. For example, a base of 6 goes in as 7.
		int changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlagsBase | 0x1);
		switch (index) {

			// Passes firstArg, secondArg and thirdArg in field order, as do cases 1 to 6, 9, 10,
			// 16, 21, 22, 25 to 27 and the default.
			case 0: {
				SplashScreenKt.SplashScreen((Function0) firstArg, (Function0) secondArg,
						(Function0) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 1: {
				PelviVelButtons.drawButtonRows((ButtonGrid) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 2: {
				PelviVelCanvas.canvasView((CanvasState) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 3: {
				PelviVelFormsKt.eachView((Each) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 4: {
				SwipeUi.renderSwipeView((Swipe) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 5: {
				PelviVelView.ShowcaseView((Showcase) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 6: {
				PelviVelView.ProductView((Product) firstArg, (PelviVelTheme) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// The order changes here: thirdArg comes first, followed by firstArg and secondArg.
			// Case 8 and case 12 use the same order.
			case 7: {
				KeyboardPanels.toolsPanel((KeyboardController) thirdArg, (Function0) firstArg,
						(Function0) secondArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 8: {
				KeyboardQuickKt.stripThumb((RecentMedia) thirdArg, (Function0) firstArg,
						(Function0) secondArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 9: {
				KeyboardQuickKt.mediaStripPanel((Function1) firstArg, (Function1) secondArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// firstArg must hold the BoxScopeInstance, so the key face is drawn in the scope that
			// was captured when this lambda was built.
			case 10: {
				KeyboardViews.showKeyFace((BoxScopeInstance) firstArg,
						(KeyboardController) secondArg, (KeyBox) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// The order is secondArg, thirdArg, then firstArg last. Cases 14, 17 to 20, 23 and 28
			// use the same rotation.
			case 11: {
				LinkScreens.folderFileRow((FolderFile) secondArg, (Function1) thirdArg,
						(Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 12: {
				LinkScreens.confirmComputer((UiState) thirdArg, (Function0) firstArg,
						(Function0) secondArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// thirdArg holds a ComposableLambda and is passed on as a Function2. The order
			// secondArg, firstArg, thirdArg is also used by cases 15 and 24.
			case 13: {
				LiosGlassKt.LiosDashedTile((Modifier) secondArg, (Function0) firstArg,
						(kotlin.jvm.functions.Function2) (ComposableLambda) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 14: {
				LiosScreensKt.AppsGrid((List) secondArg, (Function1) thirdArg,
						(Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 15: {
				LiosScreensKt.RunSession((AppSession) secondArg, (Function0) firstArg,
						(Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 16: {
				LiosScreensKt.AssetImage((AppSession) firstArg, (String) secondArg,
						(Modifier) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 17: {
				// secondArg must be a byte array here; the same array reference is handed to the
				// editor.
				PhotoEditorKt.photoEditorDialog((byte[]) secondArg,
						(Function1) thirdArg, (Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 18: {
				SystemMediaPickerKt.SystemMediaPicker((Function1) secondArg,
						(Function1) thirdArg, (Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 19: {
				BotAppPassportKt.permissionsDialog((ArrayList) secondArg,
						(Function1) thirdArg, (Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;

			}

			case 20: {
				BotTokenRotateUi.BotTokenRotateDialog((GarrotecViewModel) secondArg,
						(GarrotecBot) thirdArg, (Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// This callee takes one more int after the flags, which is passed here as 0.
			case 21: {
				ChannelCoverUi.drawChannelWallpaper((Bitmap) firstArg, (ThemeColors) secondArg,
						(Modifier) thirdArg, composer, changedFlags, 0);
				return Unit.INSTANCE;
			}

			case 22: {
				ChannelCoverUi.drawChannelCardPhoto((ImageBitmap) firstArg,
						(ThemeColors) secondArg, (Modifier) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 23: {
				ChannelRoomBotsDialogKt.ChannelRoomBotsDialog((GarrotecViewModel) secondArg,
						(ChannelGroupChat) thirdArg, (Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 24: {
				ChannelRoomDialog.roomPollComposer((ThemeColors) secondArg, (Function0) firstArg,
						(Function2) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 25: {
				ChannelRoomDialog.roomPoll((GarrotecViewModel) firstArg,
						(ChannelRoomMessage) secondArg, (ThemeColors) thirdArg, composer,
						changedFlags);
				return Unit.INSTANCE;
			}

			case 26: {
				ChannelStickerPanelKt.commentEmojiStickerPanel((ThemeColors) firstArg,
						(Function1) secondArg, (Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 27: {
				DocumentsGlassKt.docsSearchBar((String) firstArg, (Function1) secondArg,
						(String) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			case 28: {
				ChannelScreensKt.mediaRetryPrompt((String) secondArg, (ThemeColors) thirdArg,
						(Function0) firstArg, composer, changedFlags);
				return Unit.INSTANCE;
			}

			// Reached for case 29 and for any caseIndex outside 0 to 28.
			default: {
				ChannelScreensKt.roomsShortcutSection((GarrotecViewModel) firstArg,
						(List) secondArg, (Function1) thirdArg, composer, changedFlags);
				return Unit.INSTANCE;
			}
		}
	}
}
