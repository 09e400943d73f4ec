/*
 * Carries a text, a list and a JSON response into the view model for later execution. classId 0
 * calls applyPostsResult and any other value calls onCommentsLoaded, each with the same three
 * arguments.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class JsonItemsTask implements Function0 {
    public final List items;
    public final JSONObject json;
    public final int classId;
    public final String text;
    public final GarrotecViewModel viewModel;

    /**
     * The fields keep the references passed in, so changes made to the list after construction are
     * seen when invoke runs.
     */
    public JsonItemsTask(GarrotecViewModel garrotecViewModel, String text, List list, JSONObject json, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.text = text;
        this.items = list;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                {
                    JSONObject response = this.json;
                    this.viewModel.applyPostsResult(this.text, this.items, response); return Unit.INSTANCE;
                }
            default:
                {
                    JSONObject response = this.json;
                    this.viewModel.onCommentsLoaded(this.text, this.items, response); return Unit.INSTANCE;
                }
        }
    }
}
