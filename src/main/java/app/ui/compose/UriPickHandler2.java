/*
 * Callback that receives a picked Uri and launches one coroutine in the captured scope, chosen by
 * variant. Variant 0 sends the media to the chat's group with false as the flag, variant 1 runs a
 * ChannelAvatarLoader, and any other variant sends it with true. A null Uri launches nothing, and
 * every path returns Unit.
 */
package app.ui.compose;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class UriPickHandler2 implements Function1 {
    public final int variant;
    public final CoroutineScope scope;
    public final GarrotecViewModel viewModel;
    public final ChannelGroupChat chat;
    public final Context context;

    /**
     * This constructor always fixes variant at 1, the avatar branch.
     */
    public UriPickHandler2(CoroutineScope coroutineScope, GarrotecViewModel garrotecViewModel, ChannelGroupChat channelGroupChat, Context context) {
        this.variant = 1;
        this.scope = coroutineScope;
        this.viewModel = garrotecViewModel;
        this.chat = channelGroupChat;
        this.context = context;
    }

    /**
     * Here the caller picks the variant; 0 and every value other than 1 lead to the two
     * sendMediaCoroutine branches.
     */
    public UriPickHandler2(GarrotecViewModel garrotecViewModel, Context context, CoroutineScope coroutineScope, ChannelGroupChat channelGroupChat, int i) {
        this.variant = i;
        this.viewModel = garrotecViewModel;
        this.context = context;
        this.scope = coroutineScope;
        this.chat = channelGroupChat;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a Uri or null; any other type throws ClassCastException.
        Uri uri = (Uri) obj;
        switch (this.variant) {
            case 0:
                // A null Uri skips the launch and returns Unit.
                if (uri != null) {
                    String groupId = this.chat.getGroupId();
                    GarrotecViewModel garrotecViewModel = this.viewModel;
                    // The group id is read from chat at the moment of the pick, and the coroutine
                    // is launched with an empty context and default start.
                    Function2 sendMediaCoroutine = SendMediaCoroutineKt.sendMediaCoroutine(garrotecViewModel, false, groupId, this.context, uri);
                    BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, sendMediaCoroutine);
                }
                break;
            case 1:
                Unit unit = Unit.INSTANCE;
                // The coroutine gets the view model, chat, context and Uri; launch returns at once
                // without waiting for it.
                if (uri != null) {
                    ChannelAvatarLoader channelAvatarLoader = new ChannelAvatarLoader(this.viewModel, this.chat, this.context, uri);
                    BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, channelAvatarLoader);
                    unit = Unit.INSTANCE;
                }
                return unit;
            default:
                if (uri != null) {
                    String groupId2 = this.chat.getGroupId();
                    GarrotecViewModel garrotecViewModel2 = this.viewModel;
                    Function2 sendMediaCoroutine2 = SendMediaCoroutineKt.sendMediaCoroutine(garrotecViewModel2, true, groupId2, this.context, uri);
                    BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, sendMediaCoroutine2);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
