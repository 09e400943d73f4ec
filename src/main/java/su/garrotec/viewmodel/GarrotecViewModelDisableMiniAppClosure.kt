/*
 * Takes a mini app off publication by id and reports the outcome through model.main.
 */
package su.garrotec.viewmodel

/**
 * Снять мини-приложение с публикации.
 * После успеха перезагружает список своих приложений.
 */
internal class GarrotecViewModelDisableMiniAppClosure(
    private val model: GarrotecViewModel,
    private val appId: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val r = model.api.miniappDisable(appId)
            if (model.jsonOk(r)) {
                // The list of the user's mini apps is reloaded before the success toast is posted.
                model.loadMyMiniApps()
                model.main {
                    model.setToast("Приложение снято")
                }
            } else {
                // A failed response shows its error text, while a thrown exception goes to
                // ExceptionActionRunner instead.
                model.main {
                    model.setError("Не удалось снять: ${model.jsonError(r)}")
                }
            }
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 7) as () -> Unit)
        }
    }
}
