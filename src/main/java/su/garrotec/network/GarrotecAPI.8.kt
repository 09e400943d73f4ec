package su.garrotec.network

import app.auth.TokenStore
import config.ServerEndpoints
import android.os.Build
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every call returns a JSONObject. When post or get returns null, err() takes its place, so
 * callers never receive null.
 */
class GarrotecAPI(
        private val tokens: TokenStore,
        private val client: OkHttpClient
) {
    // Only the prod build restricts requests to the configured server endpoints.
    fun isEndpointAllowed(url: String): Boolean =
        "prod" != "prod" || ServerEndpointPolicy.isConfiguredEndpoint(url, "https://server.example/backend", ServerEndpoints.alternateUrls)

    fun moveChess(gameId: String, from: Int, to: Int, promotion: String): JSONObject =
            post("/api/games/chess/move", JSONObject().put("game_id", gameId).put("from", from).put("to", to).put("promotion", promotion)) ?: err()

    fun moveCheckers(gameId: String, from: Int, to: Int): JSONObject =
            post("/api/games/checkers/move", JSONObject().put("game_id", gameId).put("from", from).put("to", to)) ?: err()

    fun likeMusic(musicId: String, friendKey: String): JSONObject =
            post("/api/music_like", JSONObject().put("music_id", musicId).put("friend_key", friendKey)) ?: err()

    /**
     * A missing response yields the named music_effect_catalog_unavailable error rather than the
     * generic err().
     */
    fun musicEffectCatalog(): JSONObject =
            get("/api/music/effects/catalog") ?: err("music_effect_catalog_unavailable")

    fun listDocuments(folder: String?): JSONObject =
            post("/api/doc/list", JSONObject().apply {
                // A null folder leaves the key out entirely, rather than sending a JSON null.
                if (folder != null) put("folder", folder)
            }) ?: err()

    fun listSessions(): JSONObject = post("/api/auth/sessions", JSONObject()) ?: err()

    /**
     * Both arguments are ignored. This always returns the legacy_auth_disabled error and never
     * contacts the server.
     */
    fun login(pk: String, sk: String): JSONObject = err("legacy_auth_disabled")

    fun loginPasskey(pk: String, credentialId: String, challenge: String, signatureB64: String): JSONObject {
        // Build.MODEL falls back to "Android" so device_name is never null in the request body.
        val j = post("/api/auth/login_passkey", JSONObject()
            .put("public_key", pk).put("credential_id", credentialId).put("challenge", challenge).put("signature", signatureB64)
            .put("device_id", tokens.getOrCreateDeviceId()).put("device_name", Build.MODEL ?: "Android").put("platform", "android")
            .put("app_version", buildConfigVersion)) ?: return err()
        // Tokens are saved only for a non-null response; a failed call returns err() before
        // reaching this line.
        saveTokensFromResponse(j, pk, "", null); return j
    }

    fun loginWithSignature(pk: String, challenge: String, signature: String): JSONObject {
        val j = post("/api/auth/login_v2", JSONObject()
            .put("public_key", pk).put("challenge", challenge).put("signature", signature)
            .put("device_id", tokens.getOrCreateDeviceId()).put("device_name", Build.MODEL ?: "Android").put("platform", "android")
            .put("app_version", buildConfigVersion)) ?: return err()
        // Same token handling as loginPasskey, so both login paths store the session the same way.
        saveTokensFromResponse(j, pk, "", null); return j
    }

    /**
     * Tokens are cleared only when the server call returns a response. If it fails, err() is
     * returned and the stored tokens stay in place.
     */
    fun logout(): JSONObject = post("/api/auth/logout", JSONObject())?.also { tokens.clearTokens() } ?: err()

    /**
     * Same rule as logout: local tokens are cleared only after a non-null response.
     */
    fun logoutAll(): JSONObject = post("/api/auth/logout_all", JSONObject())?.also { tokens.clearTokens() } ?: err()

    fun onDefaultNetworkChanged() {
        // Dropping pooled connections makes the next request open a fresh socket on the new
        // default network. runCatching swallows any failure, because this is only a best-effort
        // cleanup.
        runCatching { client.connectionPool().evictAll() }
    }

    /**
     * ids is sent as a JSON array; an empty list sends [].
     */
    fun messagesDelivered(friendKey: String, deviceId: String, ids: List<String>): JSONObject =
            post("/api/messages/delivered", JSONObject().put("friend_key", friendKey).put("device", deviceId).put("ids", JSONArray(ids))) ?: err()

    fun miniappDisable(appId: String): JSONObject =
            post("/api/miniapp/disable", JSONObject().put("app_id", appId)) ?: err()
    fun miniappInvoiceCancel(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/cancel", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoiceCheck(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/check", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoiceCreate(appId: String, amountMinor: Long, title: String, inviteCode: String): JSONObject =
            post("/api/miniapp/invoice/create", JSONObject().put("app_id", appId).put("amount_minor", amountMinor).put("title", title).apply {
                // A blank invite code, including whitespace-only, is left out of the body instead
                // of being sent empty.
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    fun miniappInvoiceDetail(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/detail", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoiceIssue(sourceKind: String, sourceId: String, payer: String, amountMinor: Long, title: String, currency: String, requestId: String): JSONObject =
            post("/api/miniapp/invoice/issue", JSONObject()
                    .put("source_kind", sourceKind).put("source_id", sourceId).put("payer_pk", payer)
                    .put("amount_minor", amountMinor).put("title", title).put("currency", currency).apply {
                // request_id is sent only when non-blank, so a blank value sends no key at all.
                if (requestId.isNotBlank()) put("request_id", requestId)
            }) ?: err()
    fun miniappInvoicePay(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/pay", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoicePayers(sourceKind: String, sourceId: String): JSONObject =
            post("/api/miniapp/invoice/payers", JSONObject()
                    .put("source_kind", sourceKind).put("source_id", sourceId)) ?: err()
    fun miniappInvoiceRefund(invoiceId: String, reason: String): JSONObject =
            post("/api/miniapp/invoice/refund", JSONObject()
                    .put("invoice_id", invoiceId).put("reason", reason)) ?: err()
    fun miniappInvoiceRefundApply(invoiceId: String): JSONObject =
            post("/api/miniapp/invoice/refund/apply", JSONObject().put("invoice_id", invoiceId)) ?: err()
    fun miniappInvoices(): JSONObject =
            post("/api/miniapp/invoices", JSONObject()) ?: err()
    fun miniappMine(): JSONObject =
            post("/api/miniapp/mine", JSONObject()) ?: err()
    fun miniappOpen(appId: String, inviteCode: String): JSONObject =
            post("/api/miniapp/open", JSONObject().apply {
                // Either key may be left out. When both are blank, the body is an empty object.
                if (appId.isNotBlank()) put("app_id", appId)
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    fun miniappPublish(descriptor: JSONObject, appId: String): JSONObject =
            post("/api/miniapp/publish", JSONObject().put("descriptor", descriptor).apply {
                // A blank appId omits app_id from the publish body.
                if (appId.isNotBlank()) put("app_id", appId)
            }) ?: err()
    fun miniappReport(appId: String, reason: String): JSONObject =
            post("/api/miniapp/report", JSONObject().put("app_id", appId).put("reason", reason)) ?: err()
    fun miniappStage(appId: String, stage: String): JSONObject =
            post("/api/miniapp/stage", JSONObject().put("app_id", appId).put("stage", stage)) ?: err()
    fun miniappSubmissions(appId: String): JSONObject =
            post("/api/miniapp/submissions", JSONObject().put("app_id", appId)) ?: err()
    fun miniappSubmit(appId: String, screen: String, values: JSONObject, inviteCode: String): JSONObject =
            post("/api/miniapp/submit", JSONObject().put("app_id", appId).put("screen", screen).put("values", values).apply {
                // A blank invite code is not sent.
                if (inviteCode.isNotBlank()) put("invite_code", inviteCode)
            }) ?: err()
    /**
     * Precedence matters. The isVideoMessage flag wins over the filename. For example,
     * ("my_video_sticker.webm", true) gives "video_msg.mp4", ("my_video_sticker.webm", false)
     * gives "video_sticker.mp4", and anything else gives "video.mp4".
     */
    internal fun neutralVideoFilename(filename: String, isVideoMessage: Boolean): String {
        if (isVideoMessage) return "video_msg.mp4"
        if (filename.contains("video_sticker")) return "video_sticker.mp4"
        return "video.mp4"
    }

    fun notifyScreenshotAttempt(friendKey: String): JSONObject =
            post("/api/screenshot_attempt", JSONObject().put("friend_key", friendKey)) ?: err()

    fun passkeyRegister(
        publicKeyB64: String,
        challenge: String,
        signatureB64: String,
        protection: String,
    ): JSONObject =
        post(
            "/api/auth/passkey/register",
            JSONObject()
                .put("public_key", publicKeyB64)
                .put("challenge", challenge)
                .put("signature", signatureB64)
                .put("name", Build.MODEL ?: "Android")
                .put("platform", "android")
                .put("protection", protection),
        ) ?: err()

    fun passkeyRevoke(credentialId: String): JSONObject =
        post("/api/auth/passkey/revoke", JSONObject().put("credential_id", credentialId)) ?: err()
}
