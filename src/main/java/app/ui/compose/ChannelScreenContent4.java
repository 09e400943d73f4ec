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

/**
 * Restart lambda for channelScreen that holds every argument of the original call. Recomposing it
 * repeats the call with identical inputs.
 */
public final class ChannelScreenContent4 implements Function2 {
    public final BoxScopeInstance boxScope;
    public final GarrotecViewModel viewModel;
    public final SharePayload theme;
    public final SnapshotStateMap scrollStates;
    public final float elevation;
    public final String title;
    public final Function1 onRefresh;
    public final String subtitle;
    public final Function1 onSelect;
    public final List items;
    public final Friend friend;
    public final String avatarUrl;
    public final String statusText;
    public final boolean enabled;
    public final long timeout;
    public final boolean loading;
    public final Function1 onOpenChat;
    public final Function2 contentBlock;
    public final Function0 onBack;
    public final Function1 onMute;
    public final Function0 onBlock;
    public final Function1 onReport;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    /**
     * The three changed masks carry the per-parameter change bits, split across ints because there
     * are too many parameters for one.
     */
    public final int changedFlags;
    public final int changedFlags1;
    public final int changedFlags2;

    public ChannelScreenContent4(BoxScopeInstance boxScopeInstance, GarrotecViewModel garrotecViewModel, SharePayload sharePayload, SnapshotStateMap snapshotStateMap, float f, String str, Function1 function1, String str2, Function1 function12, List list, Friend friend, String str3, String str4, boolean z, long j, boolean z2, Function1 function13, Function2 function2, Function0 function0, Function1 function14, Function0 function02, Function1 function15, Function0 function03, Function0 function04, int i, int i2, int i3) {

        this.boxScope = boxScopeInstance;
        this.viewModel = garrotecViewModel;
        this.theme = sharePayload;
        this.scrollStates = snapshotStateMap;
        this.elevation = f;
        this.title = str;
        this.onRefresh = function1;
        this.subtitle = str2;
        this.onSelect = function12;
        this.items = list;
        this.friend = friend;
        this.avatarUrl = str3;
        this.statusText = str4;
        this.enabled = z;
        this.timeout = j;
        this.loading = z2;
        this.onOpenChat = function13;
        this.contentBlock = function2;
        this.onBack = function0;
        this.onMute = function14;
        this.onBlock = function02;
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

        // Only the first mask gets bit 1, which forces recomposition. The other two masks pass
        // through updateChangedFlags unchanged in meaning.
        Constants.channelScreen(this.boxScope, this.viewModel, this.theme, this.scrollStates, this.elevation, this.title, this.onRefresh, this.subtitle, this.onSelect, this.items, this.friend, this.avatarUrl, this.statusText, this.enabled, this.timeout, this.loading, this.onOpenChat, this.contentBlock, this.onBack, this.onMute, this.onBlock, this.onReport, this.onPrimary, this.onSecondary, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2));
        return Unit.INSTANCE;
    }
}
