package su.garrotec.viewmodel

import app.garrotec.payment.TrustUtils
import app.util.LicenseParser

/**
 * Fetches the trust marks for the given bot and channel keys with one batched
 * trustStatus call and stores them in [GarrotecViewModel.trustMarks] on the main thread.
 */
suspend fun GarrotecViewModel.ensureTrust(
    askBots: List<String>,
    askChannels: List<String>,
) {
    // Bots and channels share one request, so one failure clears the ask times of both.
    val resp = runCatching { api.trustStatus(askBots, askChannels) }.getOrNull()
    if (resp == null || !resp.jsonOk()) {
        // On a failed request forget the ask times so these keys can be asked again.
        askBots.forEach { trustAskedAt.remove(TrustUtils.makeKey("bot", it)) }
        askChannels.forEach { trustAskedAt.remove(TrustUtils.makeKey("channel", it)) }
        return
    }
    val bots = resp.optJSONObject("bots")
    val channels = resp.optJSONObject("channels")
    // Every asked key gets a mark even when the response omits it; LicenseParser then receives
    // null.
    main {
        askBots.forEach { trustMarks[TrustUtils.makeKey("bot", it)] = LicenseParser.fromJson(bots?.optJSONObject(it)) }
        askChannels.forEach { trustMarks[TrustUtils.makeKey("channel", it)] = LicenseParser.fromJson(channels?.optJSONObject(it)) }
    }
}
