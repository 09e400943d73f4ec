/*
 * Stores the arguments of one composable call so that Compose can run that call again when its
 * scope restarts. A constructor fills the generic fields and either fixes kind itself or takes it
 * as a parameter. invoke then switches on kind, casts each field back to the type its target
 * expects, and passes it on with the composer and an adjusted changed mask. The fields are Object
 * so that one class can carry argument lists of differing types, which means the constructor used
 * and the case in invoke must agree.
 */
package ui.chat;

import app.camera2.RecentMedia;
import app.camera2.MediaSheetUi;
import app.music.MusicEffectAsset;
import app.ui.compose.KeyBackupComposables;
import app.ui.compose.MediaItem;
import app.ui.compose.MediaPickerKt;
import app.ui.compose.MusicEffectDialogs;
import app.ui.compose.MusicThrowStageKt;
import app.ui.compose.ChannelPostActions;
import app.ui.compose.ChannelScreenLambdaCalls;
import su.garrotec.ui.screens.ChatMediaCardStackKt;
import keyboard.ui.KeyboardViews;
import call.CallScreenKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecDocument;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

/** Restart lambda for a composable scope; kind selects which composable is invoked again. */
public final class ComposeCallSite implements Function2 {
    /**
     * Selects the target composable in invoke: 0 to 10 each have their own case, and any other
     * value falls through to the default case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object onClick;
    /**
     * The one boolean argument, which every target receives, though at a different position in
     * each call.
     */
    public final boolean enabled;
    public final int flags;

    /**
     * Generic constructor whose parameter order, first, third, flag, onClick, second, is the
     * argument order of kinds 0, 3 and 9; the caller must pass one of those kinds or the casts in
     * invoke will not match the stored types.
     */
    public ComposeCallSite(Object first, Object third, boolean enabled, Function0 onClick, Function0 second, int flags, int kind) { this.kind = kind; this.first = first; this.third = third; this.enabled = enabled; this.onClick = onClick; this.second = second; this.flags = flags; }
    /**
     * Fixes kind to 6, so invoke later calls whereOption with third as the icon, followed by first
     * and second as the two strings.
     */
    public ComposeCallSite(ImageVector third, String first, String second, boolean enabled, Function0 onClick, int flags) { kind = 6; this.third = third; this.first = first; this.second = second; this.enabled = enabled; this.onClick = onClick; this.flags = flags; }
    /**
     * Fixes kind to 1; the parameters are declared as first, third, second, the same order invoke
     * hands them to replyBanner, so the banner receives the strings in the caller's order.
     */
    public ComposeCallSite(String first, String third, String second, boolean enabled, Function0 onClick, int flags) { kind = 1; this.first = first; this.third = third; this.second = second; this.enabled = enabled; this.onClick = onClick; this.flags = flags; }
    /**
     * Parameter order third, first, flag, second, onClick matches the argument order of kinds 2
     * and 7, which differ only in the types their casts expect.
     */
    public ComposeCallSite(Object third, String first, boolean enabled, Object second, Function0 onClick, int flags, int kind) { this.kind = kind; this.third = third; this.first = first; this.enabled = enabled; this.second = second; this.onClick = onClick; this.flags = flags; }
    /**
     * Order first, flag, third, onClick, second matches kind 5 and the default branch; for kind 5
     * the lambda in second is cast to a three-argument function.
     */
    public ComposeCallSite(Object first, boolean enabled, Object third, Object onClick, ComposableLambda second, int flags, int kind) { this.kind = kind; this.first = first; this.enabled = enabled; this.third = third; this.onClick = onClick; this.second = second; this.flags = flags; }
    public ComposeCallSite(RecentMedia first, Function0 onClick, Function0 second, boolean enabled, Function0 third, int flags) { kind = 4; this.first = first; this.onClick = onClick; this.second = second; this.enabled = enabled; this.third = third; this.flags = flags; }
    public ComposeCallSite(MediaItem first, boolean enabled, Function0 onClick, Function0 second, Function0 third, int flags) { kind = 8; this.first = first; this.enabled = enabled; this.onClick = onClick; this.second = second; this.third = third; this.flags = flags; }
    public ComposeCallSite(boolean enabled, String first, String third, MusicEffectAsset second, Function0 onClick, int flags) { kind = 10; this.enabled = enabled; this.first = first; this.third = third; this.second = second; this.onClick = onClick; this.flags = flags; }

    /**
     * The Compose runtime calls this with the composer as the first argument; every branch returns
     * Unit.
     */
    @Override public final Object invoke(Object l, Object v) {
        Composer composer = (Composer) l;
        // ORing in 1 sets the low bit of the mask, which Compose reads as a forced recomposition,
        // and updateChangedFlags adapts the remaining per-parameter bits to the restarted call.
        int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        switch (kind) {
            case 0:
                ChatComposerNeon.ChargeableEmojiCell((String) first, (NeonPalette) third, enabled, (Function0<Unit>) onClick, (Function0<Unit>) second, composer, updated);
                return Unit.INSTANCE;
            case 1:
                ChatContextBanners.replyBanner((String) first, (String) third, (String) second, enabled, (Function0<Unit>) onClick, composer, updated);
                return Unit.INSTANCE;
            case 2:
                KeyboardViews.showSuggestionRow((List<String>) third, (String) first, enabled, (Function1<? super String, Unit>) second, (Function0<Unit>) onClick, composer, updated);
                return Unit.INSTANCE;
            case 3:
                CallScreenKt.incomingCallDialog((String) first, (String) third, enabled, (Function0<Unit>) onClick, (Function0<Unit>) second, composer, updated);
                return Unit.INSTANCE;
            case 4:
                MediaSheetUi.swipeUpThumb((RecentMedia) first, (Function0<Unit>) onClick, (Function0<Unit>) second, enabled, (Function0<Unit>) third, composer, updated);
                return Unit.INSTANCE;
            case 5:
                ChatMediaCardStackKt.MediaCardStack((List) first, enabled, (ChatAppearance) third, (kotlin.jvm.functions.Function4) onClick, (kotlin.jvm.functions.Function3) second, composer, updated);
                return Unit.INSTANCE;
            case 6:
                KeyBackupComposables.whereOption((ImageVector) third, (String) first, (String) second, enabled, (Function0<Unit>) onClick, composer, updated);
                return Unit.INSTANCE;
            case 7:
                ChannelScreenLambdaCalls.DocRowMenu((GarrotecDocument) third, (String) first, enabled, (ChannelPostActions) second, (Function0<Unit>) onClick, composer, updated);
                return Unit.INSTANCE;
            case 8:
                MediaPickerKt.mediaGridCell((MediaItem) first, enabled, (Function0<Unit>) onClick, (Function0<Unit>) second, (Function0<Unit>) third, composer, updated);
                return Unit.INSTANCE;
            case 9:
                MediaPickerKt.galleryVideoPage((Message) first, (GarrotecViewModel) third, enabled, (Function0<Unit>) onClick, (Function0<Unit>) second, composer, updated);
                return Unit.INSTANCE;
            case 10:
                MusicEffectDialogs.showEffectChoice(enabled, (String) first, (String) third, (MusicEffectAsset) second, (Function0<Unit>) onClick, composer, updated);
                return Unit.INSTANCE;
            // Reached for kind 11 and any value outside 0 to 10; onClick is cast to String and
            // second to Function2, so an instance built with other types in those fields throws
            // ClassCastException here.
            default:
                MusicThrowStageKt.ThrownMusicFrame((String) first, enabled, (String) third, (String) onClick, (Function2) second, composer, updated);
                return Unit.INSTANCE;
        }
    }
}
