/*
 * Requests a mini app stage change; on success it reloads the mini app list, then passes the
 * response and its changed flag to a deferred action.
 */
package su.garrotec.viewmodel

suspend fun GarrotecViewModel.setMiniAppStage(appId: String, stage: String) {
    try {
        val r = api.miniappStage(appId, stage)
        if (r.jsonOk()) {
            val changed = r.optBoolean("changed")
            loadMyMiniApps()
            main(ViewModelStageAction(changed, this, r) as () -> Unit)
        } else main(JsonViewModelDeferred(this, r, 4) as () -> Unit)
    } catch (e: Exception) { main(ExceptionActionRunner(this, e, 27) as () -> Unit) }
}
