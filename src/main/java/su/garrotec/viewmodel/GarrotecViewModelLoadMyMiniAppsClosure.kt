/*
 * Loads the user's own mini apps from the API and turns each object in the "apps" array into a
 * MiniAppSummary. The finished list is copied and passed to model.main through ListUpdateTask,
 * while any exception is passed to model.main through ExceptionActionRunner.
 */
package su.garrotec.viewmodel

import org.json.JSONArray

internal class GarrotecViewModelLoadMyMiniAppsClosure(
    private val model: GarrotecViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            val json = model.api.miniappMine()
            // A response that jsonOk rejects ends the load quietly: neither the list update nor
            // the error runner is queued.
            if (!model.jsonOk(json)) return
            val list = buildList {
                val arr = json.optJSONArray("apps") ?: JSONArray()
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array; missing fields take org.json defaults, and stage falls back to
                    // draft.
                    val obj = arr.optJSONObject(i) ?: continue
                    add(
                        MiniAppSummary(
                            appId = obj.optString("app_id"),
                            title = obj.optString("title").ifBlank { "Приложение" },
                            stage = obj.optString("stage", "draft"),
                            inviteCode = obj.optString("invite_code"),
                            disabled = obj.optBoolean("disabled"),
                            disabledReason = obj.optString("disabled_reason"),
                            reports = obj.optInt("reports"),
                            opens = obj.optInt("opens")
                        )
                    )
                }
            }
            model.main(ListUpdateTask(model, ArrayList(list), 8) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 16) as () -> Unit)
        }
    }
}
