/*
 * Logs in with a trimmed key: sets loading and clears the error via model.main, then passes
 * identityLogin's response to finishLogin.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoginClosure(
    private val pk: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val p = pk.trim()
        model.main {
            model.isLoading = true
            model.error = null
        }
        val response = model.identityLogin(p)
        model.finishLogin(p, response)
    }
}
