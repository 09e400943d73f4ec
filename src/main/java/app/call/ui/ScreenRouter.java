/*
 * One callback type serves eleven composables that take captured arguments. Each constructor
 * stores values in five untyped slots (first, second, onClick, third, extra) plus changed bits and
 * a kind, and invoke casts the slots back to the types its kind's composable expects. Kinds 5 and
 * 8 have constructors that fix the kind. The three generic constructors take kind from the caller
 * and differ in slot order and declared types, so the caller must pick the one whose order matches
 * the branch. A slot of the wrong type is only detected when invoke casts it.
 */
package app.call.ui;

import ui.lios.LiosScreensKt;

import app.sync.MediaItem;
import app.theme.ThemeColors;
import app.ui.compose.AppTheme;
import app.ui.compose.ChannelCoverUi;
import app.ui.compose.ChannelInviteQrCardKt;
import app.ui.compose.ChannelRoomDialogScreenKt;
import app.ui.compose.PublicBotsPanelKt;
import app.ui.compose.ChannelCommentsScreenKt;
import app.ui.compose.ChatFormatter;
import app.ui.compose.TrustRequestDialogsKt;
import app.attachment.MediaCacheUtils;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import lios.AppSession;
import lios.Block;
import lios.BlockFilter;
import lios.FieldCollector;

import su.garrotec.notification.CallPermissionsSheetKt;
import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.GarrotecViewModel;

import ui.profile.ProfileHeroKt;

public final class ScreenRouter implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Kind 1 casts this slot to FieldCollector and kind 2 to Function3. Every other kind treats it
     * as a Function0.
     */
    public final Object onClick;
    public final Object third;
    /**
     * Read as Function0, BlockFilter, Modifier, String, ThemeColors, Function1, Context or Boolean
     * depending on kind. Kind 4 never reads it.
     */
    public final Object extra;
    public final int changed;

    /**
     * Fixes kind 5. first is the string passed to createQrBitmap, and the ThemeColors goes into
     * extra, where invoke converts it to a channel palette.
     */
    public ScreenRouter(String first, String second, ThemeColors themeColors, Function0 onClick, Function0 third, int changed) {
        this.kind = 5;
        this.first = first;
        this.second = second;
        this.extra = themeColors;
        this.onClick = onClick;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Kind 8 keeps the Function2 in second, so mediaQueueSheet receives it as its fourth argument.
     */
    public ScreenRouter(List list, Function0 onClick, Function0 third, Function2 second, Function0 extra, int changed) {
        this.kind = 8;
        this.first = list;
        this.onClick = onClick;
        this.third = third;
        this.second = second;
        this.extra = extra;
        this.changed = changed;
    }

    /**
     * Takes kind from the caller but types first as GarrotecViewModel and extra as Function1.
     * Among the branches, only kind 6 reads extra as a Function1, while kind 4 takes a view model
     * first and never reads extra.
     */
    public ScreenRouter(GarrotecViewModel garrotecViewModel, Object second, Object third, Function0 onClick, Function1 extra, int changed, int kind) {
        this.kind = kind;
        this.first = garrotecViewModel;
        this.second = second;
        this.third = third;
        this.onClick = onClick;
        this.extra = extra;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kinds 1, 2 and 7 check the Integer argument with getClass, and the rest with intValue.
        // In every branch its value is dropped and only the stored changed bits are forwarded.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                DeviceMediaUi.mediaRow((MediaItem) this.first, (ImageBitmap) this.second, (Function0) this.onClick, (Function0) this.third, (Function0) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = this.changed | 1;
                // Here the onClick slot carries the FieldCollector and third the AppSession.
                LiosScreensKt.renderBlock((Block) this.first, (Map) this.second, (FieldCollector) this.onClick, (AppSession) this.third, (BlockFilter) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = this.changed | 1;
                // The four Function3 slots and the Modifier are passed in slot order first,
                // second, onClick, third, extra. A literal true is fixed as the third argument and
                // 0 as the last.
                ProfileHeroKt.ProfileHeroCard((Function3) this.first, (Function3) this.second, true, (Function3) this.onClick, (Function3) this.third, (Modifier) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(flags), 0);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ChannelCommentsScreenKt.CommentsPostCard((GarrotecViewModel) this.first, (ChannelPost) this.second, (AppTheme.ChannelPalette) this.third, (String) this.extra, (Function0) this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The ThemeColors in third is passed twice: once converted by toChannelPalette and
                // once as is.
                ChannelRoomDialogScreenKt.ChannelRoomDialog((GarrotecViewModel) this.first, (ChannelGroupChat) this.second, ChannelCoverUi.toChannelPalette((ThemeColors) this.third), (ThemeColors) this.third, (Function0) this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The QR bitmap is created from first at size 512 each time this branch runs, and
                // it is passed after onClick.
                ChannelInviteQrCardKt.ChannelInviteQrCard((Function0) this.onClick, MediaCacheUtils.INSTANCE.createQrBitmap(512, (String) this.first), (String) this.second, ChannelCoverUi.toChannelPalette((ThemeColors) this.extra), (Function0) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                PublicBotsPanelKt.publicBotsPanel((GarrotecViewModel) this.first, (String) this.second, (Function1) this.third, (Function0) this.onClick, (Function1) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int flags = this.changed | 1;
                // extra must hold a Context. The three strings are passed in slot order first,
                // second, third.
                ChatFormatter.videoPlayerDialog((String) this.first, (String) this.second, (String) this.third, (Context) this.extra, (Function0) this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags));
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ChatFormatter.mediaQueueSheet((List) this.first, (Function0) this.onClick, (Function0) this.third, (Function2) this.second, (Function0) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // extra supplies the third string, after second and third, and onClick is passed
                // just before the composer.
                TrustRequestDialogsKt.TrustRequestDialog((GarrotecViewModel) this.first, (String) this.second, (String) this.third, (String) this.extra, (Function0) this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            // Reached by kind 10 and by any kind outside 0 to 9. first must be an ImageVector and
            // extra a Boolean.
            default: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                Function0 onClick = (Function0) this.onClick;
                int changed = this.changed;
                CallPermissionsSheetKt.PermissionRow((ImageVector) this.first, (String) this.second, (String) this.third, (Boolean) this.extra, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Fills slots in the order first, second, third, extra, onClick. The constructor below instead
     * takes onClick third, before third and extra.
     */
    public ScreenRouter(Object first, Object second, Object third, Object extra, Function0 onClick, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.extra = extra;
        this.onClick = onClick;
        this.changed = changed;
    }

    /**
     * Only this constructor accepts an onClick slot that is not a Function0, which kinds 1 and 2
     * need for their FieldCollector and Function3. Its positional order matches the slot order
     * those branches read.
     */
    public ScreenRouter(Object first, Object second, Object onClick, Object third, Object extra, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.onClick = onClick;
        this.third = third;
        this.extra = extra;
        this.changed = changed;
    }
}
