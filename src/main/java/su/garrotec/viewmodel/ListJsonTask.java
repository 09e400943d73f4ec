/*
 * Defers applying a list together with a JSON response to the view model. classId 0 calls
 * applyChannelGroupBots and any other value calls applyInvoicePayers, each receiving the captured
 * list and json and returning Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ListJsonTask implements Function0 {
    public final List list;
    public final JSONObject json;
    public final int classId;
    public final GarrotecViewModel viewModel;

    /**
     * The list and json references are kept as passed and are read only when invoke runs.
     */
    public ListJsonTask(GarrotecViewModel garrotecViewModel, List list, JSONObject json, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.list = list;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                {
                    JSONObject response = this.json;
                    this.viewModel.applyChannelGroupBots(this.list, response); return Unit.INSTANCE;
                }
            default:
                {
                    JSONObject response = this.json;
                    this.viewModel.applyInvoicePayers(this.list, response); return Unit.INSTANCE;
                }
        }
    }
}
