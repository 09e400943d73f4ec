/*
 * Defers delivery of a profile cover, profile video or story reply result. invoke passes the
 * stored success flag, JSON response and callback, plus the payload cast to String or Story, to
 * the view model handler for the index and returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

// Delivers a profile media or story reply result; payload is a String or a Story depending on index.
public final class ProfileStoryTask implements Function0 {

    public final int index;
    public final GarrotecViewModel viewModel;
    public final boolean ok;
    public final JSONObject json;
    public final Function1 callback;
    public final Object payload;

    /**
     * Meant for index 0 or 1. Any other index reaches the default branch, which would cast a
     * non-null String payload to Story and throw ClassCastException.
     */
    public ProfileStoryTask(GarrotecViewModel viewModel, boolean ok, JSONObject json, Function1 callback, String payload, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.ok = ok;
        this.json = json;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Fixes index 2, so the Story payload always reaches onReplySent.
     */
    public ProfileStoryTask(GarrotecViewModel viewModel, boolean ok, Story payload, JSONObject json, Function1 callback) {
        this.index = 2;
        this.viewModel = viewModel;
        this.ok = ok;
        this.payload = payload;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0: {
                this.viewModel.onProfileCoverResult(this.ok, this.json, this.callback, (String) this.payload); return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.onProfileVideoResult(this.ok, this.json, this.callback, (String) this.payload); return Unit.INSTANCE;
            }
            default: {
                // The reply handler takes the payload second, unlike the cover and video handlers,
                // which take it last.
                this.viewModel.onReplySent(this.ok, (Story) this.payload, this.json, this.callback); return Unit.INSTANCE;
            }
        }
    }
}
