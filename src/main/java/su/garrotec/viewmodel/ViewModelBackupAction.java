/*
 * Holds a backup-related JSON response and a two-argument callback until invoked, then hands both
 * to a backup step in GarrotecViewModel. Which constructor is used fixes kind: callback-first
 * gives 0 and routes to handleBackupResponse, while JSON-first gives 1 and routes to
 * handleBackupDeleteResponse. Swapping the argument order therefore changes which handler runs.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class ViewModelBackupAction implements Function0 {
    public final int kind;
    public final Function2 callback;
    public final JSONObject json;

    public ViewModelBackupAction(Function2 onResult, JSONObject jSONObject) {
        this.kind = 0;
        this.callback = onResult;
        this.json = jSONObject;
    }

    public ViewModelBackupAction(JSONObject jSONObject, Function2 onResult) {
        this.kind = 1;
        this.json = jSONObject;
        this.callback = onResult;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GarrotecViewModel.BackupActionSteps.handleBackupResponse(this.callback, this.json);
            default:
                JSONObject jSONObject = this.json;
                return GarrotecViewModel.BackupActionSteps.handleBackupDeleteResponse(this.callback, jSONObject);
        }
    }
}
