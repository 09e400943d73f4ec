/*
 * Turns a JSONObject into a TrustMark, returning null for a null object or a blank number; every
 * other field is optional.
 */
package app.util;

import app.garrotec.payment.TrustMark;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class LicenseParser {
    public static TrustMark fromJson(JSONObject object) {
        if (object == null) return null;
        String num = object.optString("number");
        // isBlank is true for empty or whitespace-only text, so a missing number, which optString
        // reports as empty, yields null.
        if (StringsKt.isBlank(num)) return null;
        String kind = object.optString("kind");
        String level = object.optString("level");
        String status = object.optString("status");
        String reason = object.optString("reason");
        String holder = object.optString("holder");
        String inn = object.optString("inn");
        // Missing or non-numeric timestamps fall back to 0.0 instead of failing.
        double issuedAt = object.optDouble("issued_at", 0.0);
        double expiresAt = object.optDouble("expires_at", 0.0);
        String username = object.optString("username");
        String publicId = object.optString("public_id");
        String title = object.optString("title");
        String code = object.optString("code");
        return new TrustMark(num, kind, level, status, reason, holder, inn, issuedAt, expiresAt, username, publicId, title, code);
    }
}
