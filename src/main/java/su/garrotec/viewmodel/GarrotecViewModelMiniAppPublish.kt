package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Publishes a new mini app whose descriptor is [project] (title, about, start screen, theme, screens)
 * through /api/miniapp/publish. While the request runs, miniAppLoading is set. [onResult] gets
 * (true, []) once the server accepts it (the list of my apps is then reloaded), or (false, problems):
 * the server's list of rule violations ("errors"), or its single error message.
 */
fun GarrotecViewModel.publishMiniApp(project: JSONObject, onResult: (Boolean, List<String>) -> Any?) {
    setMiniAppLoading(true)
    io {
        val response = runCatching { api.miniappPublish(project, "") }
        val r = response.getOrNull()
        if (jsonOk(r)) {
            loadMyMiniApps()
            main {
                setMiniAppLoading(false)
                setToast("Черновик мини-приложения создан")
                onResult(true, emptyList())
            }
        } else {
            val errors = r?.optJSONArray("errors")
            val problems = if (errors != null && errors.length() > 0) {
                List(errors.length()) { i -> errors.optJSONObject(i)?.optString("message") ?: errors.optString(i) }
            } else {
                listOf(response.exceptionOrNull()?.message ?: jsonError(r))
            }
            main {
                setMiniAppLoading(false)
                onResult(false, problems)
            }
        }
    }
}
