/*
 * Holds every argument of one Constants.channelScreen call so the call can be replayed later as a
 * composable Function2. The constructor copies twenty-four values and three changed masks into
 * final fields in parameter order. invoke passes them back in the same order, together with the
 * Composer it receives. The integer that Compose hands to invoke is converted but not used; the
 * stored masks take its place.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.share.SharePayload;

import su.garrotec.viewmodel.Friend;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelScreenContent4 implements Function2 {
    public final BoxScopeInstance boxScope;
    public final GarrotecViewModel viewModel;
    public final SharePayload payload;
    public final SnapshotStateMap bounds;
    public final float stripWidth;
    public final String title;
    public final Function1 onRefresh;
    public final String caption;
    public final Function1 onCaptionChange;
    public final List items;
    public final Friend friend;
    public final String error;
    public final String emptyText;
    public final boolean panelOpen;
    public final long accent;
    public final boolean sending;
    public final Function1 onPick;
    public final Function2 contentBlock;
    public final Function0 onBack;
    public final Function1 onMute;
    public final Function0 onSend;
    public final Function1 onReport;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    /**
     * These are the changed masks captured with the arguments. invoke runs all three through
     * updateChangedFlags, and only this first one gets bit 0 set beforehand.
     */
    public final int changedFlags;
    public final int changedFlags1;
    public final int changedFlags2;

    /**
     * The parameter order here must match both the field assignments and the argument order in
     * invoke. Swapping two parameters of the same type, such as two Function0 callbacks or two
     * strings, would still compile but would route values into the wrong slot.
     */
    public ChannelScreenContent4(BoxScopeInstance boxScopeInstance, GarrotecViewModel garrotecViewModel, SharePayload sharePayload, SnapshotStateMap snapshotStateMap, float f, String str, Function1 function1, String str2, Function1 function12, List list, Friend friend, String str3, String str4, boolean z, long j, boolean z2, Function1 function13, Function2 function2, Function0 function0, Function1 function14, Function0 function02, Function1 function15, Function0 function03, Function0 function04, int i, int i2, int i3) {

        this.boxScope = boxScopeInstance;
        this.viewModel = garrotecViewModel;
        this.payload = sharePayload;
        this.bounds = snapshotStateMap;
        this.stripWidth = f;
        this.title = str;
        this.onRefresh = function1;
        this.caption = str2;
        this.onCaptionChange = function12;
        this.items = list;
        this.friend = friend;
        this.error = str3;
        this.emptyText = str4;
        this.panelOpen = z;
        this.accent = j;
        this.sending = z2;
        this.onPick = function13;
        this.contentBlock = function2;
        this.onBack = function0;
        this.onMute = function14;
        this.onSend = function02;
        this.onReport = function15;
        this.onPrimary = function03;
        this.onSecondary = function04;
        this.changedFlags = i;
        this.changedFlags1 = i2;
        this.changedFlags2 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();

        // The arguments follow the constructor order exactly. channelScreen gets the Composer
        // after the twenty-four values, followed by the three normalized masks.
        Constants.channelScreen(this.boxScope, this.viewModel, this.payload, this.bounds, this.stripWidth, this.title, this.onRefresh, this.caption, this.onCaptionChange, this.items, this.friend, this.error, this.emptyText, this.panelOpen, this.accent, this.sending, this.onPick, this.contentBlock, this.onBack, this.onMute, this.onSend, this.onReport, this.onPrimary, this.onSecondary, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2));
        return Unit.INSTANCE;
    }
}
