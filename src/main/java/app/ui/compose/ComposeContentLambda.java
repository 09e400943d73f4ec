/*
 * Composable content with two behaviors, fixed by which constructor ran. Mode 0 draws a text
 * button whose click handler is a remembered MiniAppActionRunner, and mode 1 renders one mini-app
 * block through MiniAppScreen.renderBlock. The shared Object fields hold different types per mode,
 * and each branch casts them back to the types its own constructor stored. In mode 1 the current
 * screen key and the screen's first invoice block are passed along with a remembered updater for
 * the key state.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;
import app.template.MiniAppPalette;
import app.template.InvoiceBlock;
import app.template.Block;
import app.template.Screen;
import app.ui.MiniAppActionRunner;

import su.garrotec.GarrotecApplication;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.OpenedMiniApp;

public final class ComposeContentLambda implements Function2 {
    /**
     * Set to 0 by the first constructor and 1 by the second, and never changed afterwards.
     */
    public final int mode;
    public final GarrotecViewModel viewModel;
    /**
     * In mode 0 this holds the composition's CoroutineScope; in mode 1 it holds the OpenedMiniApp.
     */
    public final Object handler;
    /**
     * In mode 0 this holds the application object; in mode 1 it holds the Block being rendered.
     */
    public final Object source;
    /**
     * In mode 0 this holds the Android Context; in mode 1 it holds the MiniAppPalette.
     */
    public final Object context;
    public final Function0 onClick;
    /**
     * In mode 0 this is a boolean state that disables the button while true and is also given to
     * the runner. In mode 1 it is the string state holding the current screen key.
     */
    public final MutableState flag;
    /**
     * In mode 0 this is a MutableState given to the runner; in mode 1 it is the SnapshotStateMap
     * given to renderBlock.
     */
    public final Object stateOrMap;
    /**
     * In mode 0 this is a MutableState given to the runner; in mode 1 it is the Screen whose
     * blocks are searched for an invoice.
     */
    public final Object stateOrList;

    public ComposeContentLambda(Context context, MutableState flag, MutableState stateOrMap, MutableState stateOrList, Function0 onDismiss, CoroutineScope compositionCoroutineScope, GarrotecApplication garrotecApplication, GarrotecViewModel garrotecViewModel) {
        this.mode = 0;
        this.viewModel = garrotecViewModel;
        this.handler = compositionCoroutineScope;
        this.source = garrotecApplication;
        this.context = context;
        this.onClick = onDismiss;
        this.flag = flag;
        this.stateOrMap = stateOrMap;
        this.stateOrList = stateOrList;
    }

    /**
     * The arguments are stored out of parameter order: screen goes into stateOrList and
     * screenKeyState goes into flag.
     */
    public ComposeContentLambda(GarrotecViewModel garrotecViewModel, OpenedMiniApp openedMiniApp, Block itemFilter, MiniAppPalette scheme, SnapshotStateMap snapshotStateMap, Screen screen, MutableState screenKeyState, Function0 onDismiss) {
        this.mode = 1;
        this.viewModel = garrotecViewModel;
        this.handler = openedMiniApp;
        this.source = itemFilter;
        this.context = scheme;
        this.stateOrMap = snapshotStateMap;
        this.stateOrList = screen;
        this.flag = screenKeyState;
        this.onClick = onDismiss;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1777052203, changedFlags, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:1789)");
                    }
                    MutableState flagState = this.flag;
                    // The button is enabled only while the flag is false, so setting the flag to
                    // true blocks further clicks.
                    boolean enabled = !((Boolean) flagState.getValue());
                    composer.startReplaceGroup(-1941474222);
                    GarrotecViewModel garrotecViewModel = this.viewModel;
                    // The bitwise | makes every changed and changedInstance call run. Each call
                    // records its argument in the composer, and short-circuiting would skip those
                    // records.
                    boolean changedInstance = composer.changedInstance(garrotecViewModel) | composer.changedInstance((CoroutineScope) this.handler) | composer.changedInstance((GarrotecApplication) this.source) | composer.changedInstance((Context) this.context) | composer.changed(this.onClick);
                    Object rememberedValue = composer.rememberedValue();
                    // A new runner is built on first composition, when the slot is still empty, or
                    // when any captured input has changed. Otherwise the stored runner is reused,
                    // which keeps the click handler the same object across recompositions.
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        MiniAppActionRunner actionRunner = new MiniAppActionRunner((Context) this.context, (MutableState) this.stateOrMap, this.flag, (MutableState) this.stateOrList, this.onClick, (CoroutineScope) this.handler, (GarrotecApplication) this.source, garrotecViewModel);
                        composer.updateRememberedValue(actionRunner);
                        rememberedValue = actionRunner;
                    }
                    Function0 onButtonClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // The label lambda is remembered under its own key and receives the same flag
                    // state.
                    ButtonKt.TextButton(onButtonClick, null, enabled, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(786964174, true, new ButtonLabelContent(flagState), composer, 54), composer, 805306368, 506);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(527008414, changedFlags, -1, "su.garrotec.ui.screens.MiniAppDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MiniAppScreen.kt:118)");
                    }
                    MutableState flagState = this.flag;
                    // Reading the state here subscribes this content to it, so a new screen key
                    // recomposes the block.
                    String screenKey = (String) flagState.getValue();
                    ArrayList invoiceBlocks = new ArrayList();
                    // This loop keeps only the blocks that are InvoiceBlock instances, in screen
                    // order.
                    for (Object block : ((Screen) this.stateOrList).getBlocks()) {
                        if (block instanceof InvoiceBlock) {
                            invoiceBlocks.add(block);
                        }
                    }
                    // This is null when the screen has no invoice block, and renderBlock receives
                    // that null.
                    InvoiceBlock invoiceBlock = (InvoiceBlock) CollectionsKt.firstOrNull(invoiceBlocks);
                    composer.startReplaceGroup(-409945397);
                    boolean changed = composer.changed(flagState);
                    Object rememberedValue = composer.rememberedValue();
                    // The updater is rebuilt only when the state object itself changes, not when
                    // its value changes. The same Function1 is therefore passed across
                    // recompositions.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new StateUpdaterLambda(18, flagState);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    MiniAppScreen.renderBlock(this.viewModel, (OpenedMiniApp) this.handler, (Block) this.source, (MiniAppPalette) this.context, (SnapshotStateMap) this.stateOrMap, screenKey, invoiceBlock, (Function1) rememberedValue, this.onClick, composer, 64);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
