/*
 * Binds a push payload JSONObject so that a string key can later be resolved against it through
 * one Function1. kind chooses which GarrotecPushService lookup receives the key together with the
 * payload.
 */
package su.garrotec.notification;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class PushPayloadLookup implements Function1 {
    public final int kind;
    public final JSONObject payload;

    public PushPayloadLookup(JSONObject jSONObject, int kind) {
        this.kind = kind;
        this.payload = jSONObject;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return GarrotecPushService.optStringForKey((String) obj, this.payload);
            case 1:
                return GarrotecPushService.optStringForMessageKey((String) obj, this.payload);
            case 2:
                return GarrotecPushService.optStringForMediaKey((String) obj, this.payload);
            case 3:
                return GarrotecPushService.optStringForThumbKey((String) obj, this.payload);
            case 4:
                return GarrotecPushService.optStringForPreviewKey((String) obj, this.payload);
            // Kinds 5 and above read the key directly with optString, which gives an empty string
            // rather than null when the key is absent.
            default:
                return this.payload.optString((String) obj);
        }
    }
}
