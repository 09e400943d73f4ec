/*
 * Callback that starts an asynchronous invite join and returns at once. It copies its captured
 * scope, invite row, context, store, application and four state holders into locals. It then
 * launches a coroutine in the captured scope with the empty context and default start. The
 * coroutine builds a ChannelJoinAction from those values and runs it with its continuation. The
 * state holders are only passed on and are not read or written here.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.invite.InviteStore;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

import su.garrotec.GarrotecApplication;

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

    public LaunchLoadAction(CoroutineScope coroutineScope, InviteRow inviteRow, Context context, InviteStore inviteStore, GarrotecApplication garrotecApplication, MutableState reqIdState, MutableState loadingState, MutableState statusState, MutableState pageState) {
        this.$coroutineScope = coroutineScope;
        this.$reload = inviteRow;
        this.$context = context;
        this.$chatRepository = inviteStore;
        this.$garrotecApp = garrotecApplication;
        this.$reqId$delegate = reqIdState;
        this.$loading$delegate = loadingState;
        this.$status$delegate = statusState;
        this.$page$delegate = pageState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Copies the fields into locals so the coroutine lambda captures these values directly.
        InviteRow inviteRow = this.$reload;
        Context context = this.$context;
        InviteStore inviteStore = this.$chatRepository;
        GarrotecApplication garrotecApplication = this.$garrotecApp;
        MutableState reqIdState = this.$reqId$delegate;
        MutableState loadingState = this.$loading$delegate;
        MutableState statusState = this.$status$delegate;
        MutableState pageState = this.$page$delegate;
        // The returned Job is discarded, so the work can only be cancelled through the scope
        // itself. Each invoke launches a separate coroutine, so repeated calls start repeated
        // joins.
        BuildersKt.launch(this.$coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (launchScope, continuation) -> new ChannelJoinAction(inviteRow, context, inviteStore, garrotecApplication, reqIdState, loadingState, statusState, pageState).invoke((kotlin.coroutines.Continuation) continuation));
        return Unit.INSTANCE;
    }
}
