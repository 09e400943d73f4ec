/*
 * Passes the string argument and a captured JSON object to ViewModelCallbacks.optStringValue and
 * returns that call's result. A single instance can be reused with many strings against the same
 * object.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** Applies a string to the captured JSON object through the helper chosen by {@code classId}. */
public final class JsonStringStep implements Function1 {
    public final JSONObject json;
    /**
     * Every branch, 0 through 5 and the default, makes the same call with the same arguments. The
     * value of classId therefore never changes the result, and any int is accepted.
     */
    public final int classId;

    public JsonStringStep(JSONObject json, int i) {
        this.classId = i;
        this.json = json;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each branch casts the argument to String. A non-String throws ClassCastException, while
        // null passes the cast and reaches optStringValue as null.
        switch (this.classId) {
            case 0:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            case 1:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            case 2:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            case 3:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            case 4:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            case 5:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
            default:
                {
                    JSONObject target = this.json;
                    return ViewModelCallbacks.optStringValue((String) obj, target);
                }
        }
    }
}
