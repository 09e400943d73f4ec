/*
 * Defers one of two channel view-model callbacks, each taking a flag, two values, a JSON object
 * and a callback. The constructor chosen fixes the variant: the one taking a Channel and a List
 * sets 0 and leads to channelColorChanged, and the one taking two Strings sets 1 and leads to
 * channelCoverSaved. target and value are stored as Object and cast back in invoke(), so the
 * constructor's parameter types are what keep those casts valid.
 */
package su.garrotec.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ChannelColorDeferred implements Function0 {
    // selects the call made by invoke()
    public final int variant;
    public final GarrotecViewModel viewModel;
    public final boolean flag;
    /**
     * Typed Object so one field can carry either constructor's argument; value below works the
     * same way.
     */
    public final Object target;
    public final Object value;
    public final JSONObject json;
    public final Function1 callback;

    public ChannelColorDeferred(GarrotecViewModel viewModel, boolean flag, String target, String value, JSONObject json, Function1 callback) {
        this.variant = 1;
        this.viewModel = viewModel;
        this.flag = flag;
        this.target = target;
        this.value = value;
        this.json = json;
        this.callback = callback;
    }

    public ChannelColorDeferred(boolean flag, GarrotecViewModel viewModel, Channel target, List value, JSONObject json, Function1 callback) {
        this.variant = 0;
        this.flag = flag;
        this.viewModel = viewModel;
        this.target = target;
        this.value = value;
        this.json = json;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.channelColorChanged(this.flag, (Channel) this.target, (List) this.value, this.json, this.callback); return kotlin.Unit.INSTANCE;
            default:
                this.viewModel.channelCoverSaved(this.flag, (String) this.target, (String) this.value, this.json, this.callback); return kotlin.Unit.INSTANCE;
        }
    }
}
