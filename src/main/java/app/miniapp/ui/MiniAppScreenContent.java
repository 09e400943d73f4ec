/*
 * Carries the arguments for one of four composable screens and replays that call when invoked with
 * a Composer and a change mask. Each constructor fixes variant and spreads its arguments over the
 * same generic fields in its own order. invoke switches on variant and casts each field back in
 * that same order. Bit 0 of the stored flags is set before they are passed on.
 */
package app.miniapp.ui;

import app.template.MiniAppPalette;
import app.template.InvoiceBlock;
import app.template.Block;
import app.ui.compose.ChatFolderUi;
import app.ui.compose.ChatsScreenKtKt;
import app.ui.compose.MiniAppScreen;
import app.util.BotMiniAppDialogKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.OpenedMiniApp;

/** Финальная упаковка ключевых callback-параметров для проброса между вариантами экрана. */
public final class MiniAppScreenContent implements Function2 {
    /**
     * Selects the target in invoke: 0 is the dialog, 1 the folder strip, 2 the chats screen, and
     * any other value the block renderer. The constructors only ever set 0 to 3.
     */
    public final int variant;
    /**
     * The fields are shared slots whose meaning depends on variant. For example, title holds the
     * username in variant 0, a String id in 1, the onQr callback in 2 and the screen key in 3.
     */
    public final Object model;
    public final Object title;
    public final Object subtitle;
    public final Object items;
    public final Function onChange;
    public final Object content;
    public final Object extra;
    public final Object list;
    public final Function0 onClose;
    public final int flags;

    /**
     * Variant 0. The slot order here must match the reads in case 0 of invoke, or the casts there
     * throw ClassCastException.
     */
    public MiniAppScreenContent(BotWebAppSession botWebAppSession, String username, String displayName, Set set, Function1 onSendData, Function2 onCallMethod, Function3 onAskTool, List list, Function0 onClose, int i) {
        this.variant = 0; // BotMiniAppDialogKt.BotMiniAppDialog
        this.model = botWebAppSession;
        this.title = username;
        this.subtitle = displayName;
        this.items = set;
        this.onChange = onSendData;
        this.content = onCallMethod;
        this.extra = onAskTool;
        this.list = list;
        this.onClose = onClose;
        this.flags = i;
    }

    /**
     * Variant 1 fills the slots in a different order. onCreate goes to onClose and setPalette to
     * content, and invoke passes them on as the last two callback arguments, onCreate first.
     */
    public MiniAppScreenContent(GarrotecViewModel garrotecViewModel, List list, SnapshotStateList snapshotStateList, String manageItemId, String label, Function1 onManage, Function1 onEdit, Function0 onCreate, Function2 setPalette, int i) {
        this.variant = 1; // ChatFolderUi.folderStrip
        this.model = garrotecViewModel;
        this.list = list;
        this.items = snapshotStateList;
        this.title = manageItemId;
        this.subtitle = label;
        this.onChange = onManage;
        this.extra = onEdit;
        this.onClose = onCreate;
        this.content = setPalette;
        this.flags = i;
    }

    /**
     * Variant 2 stores onChat plus seven Function0 callbacks, using even title, subtitle, items
     * and list as callback slots.
     */
    public MiniAppScreenContent(GarrotecViewModel garrotecViewModel, Function2 onChat, Function0 onSettings, Function0 onQr, Function0 onStories, Function0 onDocuments, Function0 onBots, Function0 onChannels, Function0 onApps, int i) {
        this.variant = 2; // ChatsScreenKt.ChatsScreen
        this.model = garrotecViewModel;
        this.content = onChat;
        this.onClose = onSettings;
        this.title = onQr;
        this.subtitle = onStories;
        this.items = onDocuments;
        this.onChange = onBots;
        this.extra = onChannels;
        this.list = onApps;
        this.flags = i;
    }

    /**
     * Variant 3 is also the default branch of invoke, so it is the one that runs for any variant
     * outside 0 to 2.
     */
    public MiniAppScreenContent(GarrotecViewModel garrotecViewModel, OpenedMiniApp openedMiniApp, Block itemFilter, MiniAppPalette colorScheme2, Map map, String screenKey, InvoiceBlock invoiceBlock, Function1 onScreen, Function0 onDismiss, int i) {
        this.variant = 3; // MiniAppScreen.renderBlock
        this.model = garrotecViewModel;
        this.subtitle = openedMiniApp;
        this.items = itemFilter;
        this.content = colorScheme2;
        this.extra = map;
        this.title = screenKey;
        this.list = invoiceBlock;
        this.onChange = onScreen;
        this.onClose = onDismiss;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer0 = (Composer) obj;
                ((Number) obj2).intValue();
                // The incoming int is unboxed and dropped, so a non-Number second argument throws.
                // Bit 0, the forced-recomposition bit, is OR-ed into the stored mask before
                // updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BotMiniAppDialogKt.BotMiniAppDialog((BotWebAppSession) this.model, (String) this.title, (String) this.subtitle, (Set) this.items, (Function1) this.onChange, (Function2) this.content, (Function3) this.extra, (List) this.list, this.onClose, composer0, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatFolderUi.folderStrip((GarrotecViewModel) this.model, (List) this.list, (SnapshotStateList) this.items, (String) this.title, (String) this.subtitle, (Function1) this.onChange, (Function1) this.extra, this.onClose, (Function2) this.content, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatsScreenKtKt.ChatsScreen((GarrotecViewModel) this.model, (Function2) this.content, this.onClose, (Function0) this.title, (Function0) this.subtitle, (Function0) this.items, (Function0) this.onChange, (Function0) this.extra, (Function0) this.list, composer2, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Casts back exactly the slots written by the variant-3 constructor, so changing
                // either side alone breaks the call.
                MiniAppScreen.renderBlock((GarrotecViewModel) this.model, (OpenedMiniApp) this.subtitle, (Block) this.items, (MiniAppPalette) this.content, (Map) this.extra, (String) this.title, (InvoiceBlock) this.list, (Function1) this.onChange, this.onClose, composer3, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
