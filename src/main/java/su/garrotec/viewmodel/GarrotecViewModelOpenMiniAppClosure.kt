/*
 * Opens a mini app from its id and invite code. It first sets the loading flag on the main thread,
 * then calls the API. On a successful reply it builds an OpenedMiniApp and hands it to a
 * main-thread action; a failed reply or an exception instead reports an error on the main thread.
 */
package su.garrotec.viewmodel

import app.template.TemplateParser
import org.json.JSONObject

internal class GarrotecViewModelOpenMiniAppClosure(private val model: GarrotecViewModel, private val appId: String, private val inviteCode: String) : suspend () -> Unit { 
    override suspend fun invoke() { 
        model.main { model.isMiniAppLoading = true }
        try { 
            val obj = model.api.miniappOpen(appId, inviteCode)
            if (model.jsonOk(obj)) { 
                // A missing descriptor falls back to an empty object, so TemplateParser.parse
                // always gets a non-null argument.
                val descriptorObj = obj.optJSONObject("descriptor") ?: JSONObject()
                // Stage defaults to "draft" when the reply lacks it, and mine is true only when
                // owner_pk equals the model's publicKey.
                val opened = OpenedMiniApp(
                    appId = obj.optString("app_id"), inviteCode = inviteCode,
                    ownerPk = obj.optString("owner_pk"), stage = obj.optString("stage", "draft"),
                    mine = obj.optString("owner_pk") == model.publicKey, descriptor = TemplateParser.parse(descriptorObj)
                )
                model.main(ViewModelAction(2, model, opened) as () -> Unit)
            } else { 
                model.main {
                    model.isMiniAppLoading = false
                    val reason = model.jsonError(obj)
                    // Two known server reasons get fixed Russian texts; any other reason is shown
                    // verbatim after a generic prefix.
                    model.error = when (reason) {
                        "app not found" -> "Приложение не найдено или закрыто автором"
                        "app_disabled" -> "Приложение снято"
                        else -> "Не удалось открыть: ${model.jsonError(obj)}"
                    }
                }
            }
        } catch (e: Exception) { 
            model.main(ExceptionActionRunner(model, e, 18) as () -> Unit) 
        } 
    } 
}
