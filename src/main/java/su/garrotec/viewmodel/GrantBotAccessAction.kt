package su.garrotec.viewmodel

class GrantBotAccessAction(
  private val target: String,
  private val bot: GarrotecBot,
  private val model: GarrotecViewModel,
) {

  suspend fun run() {
    // Trimming makes whitespace-only input count as blank, so it is never sent.
    val resolved = target.trim()
    // The bot id is checked first; when both are blank, only this error is shown.
    if (bot.id.isBlank()) {
      model.main { model.setError("У бота нет bot_pk") }
      return
    }
    if (resolved.isBlank()) {
      model.main { model.setError("Введите username или pk пользователя") }
      return
    }


    val response = model.api.botGrantAccess(bot.id, resolved)
    if (model.jsonOk(response)) {
      model.main { model.setToast("Доступ к боту выдан") }
    } else {
      model.main { model.setError("Ошибка выдачи доступа: " + model.jsonError(response)) }
    }
  }
}
