/*
 * Asks the server to grant a bot access for a target. It first checks that the bot id and the
 * trimmed target are non-blank. Each outcome goes to model.main as LoadAllTask with code 1, 2 or
 * 3, or as an error message.
 */
package su.garrotec.viewmodel

class GrantBotAccessAction(
  private val target: String,
  private val bot: GarrotecBot,
  private val model: GarrotecViewModel,
) {

  suspend fun run() {
    // Trimming first means a target of only spaces fails the blank check.
    val resolved = target.trim()
    if (bot.id.isBlank()) {
      model.main(LoadAllTask(model, 1) as () -> Unit)
      return
    }
    if (resolved.isBlank()) {
      model.main(LoadAllTask(model, 2) as () -> Unit)
      return
    }


    val response = model.api.botGrantAccess(bot.id, resolved)
    if (model.jsonOk(response)) {
      model.main(LoadAllTask(model, 3) as () -> Unit)
    } else {
      model.main { model.setError("Ошибка выдачи доступа: " + model.jsonError(response)) }
    }
  }
}
