package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.invite.InviteStore;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import su.garrotec.GarrotecApplication;

/**
 * Click action that starts the invite load in the given coroutine scope. The MutableState fields
 * are read and written by the launched block rather than here.
 */
public final class LaunchLoadAction implements Function0 {
    public final CoroutineScope $coroutineScope;
    public final InviteRow $reload;
    public final Context $context;
    public final InviteStore $chatRepository;
    public final GarrotecApplication $garrotecApp;
    public final MutableState $reqId$delegate;
    public final MutableState $loading$delegate;
    public final MutableState $status$delegate;
    public final MutableState $page$delegate;

    public LaunchLoadAction(CoroutineScope coroutineScope, InviteRow inviteRow, Context context, InviteStore inviteStore, GarrotecApplication garrotecApplication, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.$coroutineScope = coroutineScope;
        this.$reload = inviteRow;
        this.$context = context;
        this.$chatRepository = inviteStore;
        this.$garrotecApp = garrotecApplication;
        this.$reqId$delegate = mutableState;
        this.$loading$delegate = mutableState2;
        this.$status$delegate = mutableState3;
        this.$page$delegate = mutableState4;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Captured values are copied to locals and passed to the block, so it sees the same
        // references that this action was built with.
        InviteRow inviteRow = this.$reload;
        Context context = this.$context;
        InviteStore inviteStore = this.$chatRepository;
        GarrotecApplication garrotecApplication = this.$garrotecApp;
        MutableState mutableState = this.$reqId$delegate;
        MutableState mutableState2 = this.$loading$delegate;
        MutableState mutableState3 = this.$status$delegate;
        MutableState mutableState4 = this.$page$delegate;
        // Mask 3 means default context and default start mode. The action returns right away, and
        // loading finishes later in the scope.
        BuildersKt.launch(this.$coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (launchScope, continuation) -> new ChannelJoinAction(inviteRow, context, inviteStore, garrotecApplication, mutableState, mutableState2, mutableState3, mutableState4).invoke((kotlin.coroutines.Continuation) continuation));
        return Unit.INSTANCE;
    }
}
