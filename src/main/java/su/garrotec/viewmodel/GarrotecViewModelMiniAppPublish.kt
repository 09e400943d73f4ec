package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Publishes a new mini app whose descriptor is [project] (title, about, start screen, theme, screens)
 * through /api/miniapp/publish (GarrotecViewModelPublishMiniAppClosure2). While the request runs,
 * miniAppLoading is set. [onResult] gets (true, []) once the server takes it as a draft (the list of
 * my apps is then reloaded), or (false, reasons): the server's reasons for refusing, if any.
 */
fun GarrotecViewModel.publishMiniApp(project: JSONObject, onResult: (Boolean, List<String>) -> Any?) {
    io(GarrotecViewModelPublishMiniAppClosure2(this, project, "") { ok, problems -> onResult(ok, problems) })
}
