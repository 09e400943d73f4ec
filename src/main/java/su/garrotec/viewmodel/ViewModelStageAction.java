/*
 * Defers one of two login or stage result steps. The constructor determines both kind and the type
 * held in extra. The String constructor sets kind 0 and applies a login result, and the JSONObject
 * constructor sets kind 1 and handles a stage result.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ViewModelStageAction implements Function0 {
    public final int kind;
    public final GarrotecViewModel viewModel;
    /**
     * extra is an Object shared by both kinds, and invoke casts it to String or JSONObject
     * according to kind, which each constructor sets consistently.
     */
    public final Object extra;
    public final boolean flag;

    public ViewModelStageAction(GarrotecViewModel garrotecViewModel, String str, boolean flag) {
        this.kind = 0;
        this.viewModel = garrotecViewModel;
        this.extra = str;
        this.flag = flag;
    }

    public ViewModelStageAction(boolean flag, GarrotecViewModel garrotecViewModel, JSONObject jSONObject) {
        this.kind = 1;
        this.flag = flag;
        this.viewModel = garrotecViewModel;
        this.extra = jSONObject;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                boolean value = this.flag;
                return GarrotecViewModel.StageActionSteps.applyLoginResult(this.viewModel, (String) this.extra, value);
            default:
                JSONObject jSONObject = (JSONObject) this.extra;
                // handleStageResult takes the flag first, while applyLoginResult takes it last, so
                // the argument order differs between the two branches.
                return GarrotecViewModel.StageActionSteps.handleStageResult(this.flag, this.viewModel, jSONObject);
        }
    }
}
