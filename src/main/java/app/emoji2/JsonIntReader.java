package app.emoji2;

import org.json.JSONObject;

import lios.AppException;

public abstract class JsonIntReader {

    /**
     * Missing key returns the default; present values must be whole numbers in int range, so 3.0
     * gives 3, while 3.5, 2^32 + 1 or a string throws.
     */
    public static int optIntStrict(JSONObject obj, String key, int defaultVal) throws AppException {
        if (!obj.has(key)) return defaultVal;
        Object val = obj.opt(key);
        if (val instanceof Number && ((Number) val).doubleValue() == ((Number) val).longValue()
                && ((Number) val).longValue() == ((Number) val).intValue()) {
            // Whole numbers outside int range fail the check above, since intValue would truncate them.
            return ((Number) val).intValue();
        }
        throw new AppException(key + " — должно быть целым числом");
    }
}
