/*
 * Defers one of seven view-model handlers that each take a flag, a JSON object and a callback, and
 * passes the stored three unchanged when invoke() runs. The variant comes from the caller. The
 * three constructors differ only in parameter order, and each stores the same four fields. Every
 * branch returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ChannelGroupDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;
    public final JSONObject json;
    public final Function1 callback;

    /**
     * None of the three constructors fixes the variant, so choosing among them depends only on the
     * order in which the caller has its arguments; behaviour is set entirely by the variant passed
     * in.
     */
    public ChannelGroupDeferred(GarrotecViewModel viewModel, boolean flag, JSONObject json, Function1 callback, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.flag = flag;
        this.json = json;
        this.callback = callback;
    }

    public ChannelGroupDeferred(boolean flag, JSONObject json, GarrotecViewModel viewModel, Function1 callback, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.json = json;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    public ChannelGroupDeferred(boolean flag, GarrotecViewModel viewModel, JSONObject json, Function1 callback, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.viewModel = viewModel;
        this.json = json;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Variants 0 through 5 are matched explicitly; 6 and every other value, negatives
        // included, reach profileVideoRemoved.
        switch (this.variant) {
            case 0:
                this.viewModel.channelGroupCreated(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            case 1:
                this.viewModel.channelGroupPollCreated(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            case 2:
                this.viewModel.channelDeleted(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            case 3:
                this.viewModel.documentDeleted(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            case 4:
                this.viewModel.channelLeft(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            case 5:
                this.viewModel.profileCoverRemoved(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
            default:
                this.viewModel.profileVideoRemoved(this.flag, this.json, this.callback); return kotlin.Unit.INSTANCE;
        }
    }
}
