package su.garrotec.viewmodel

/**
 * The "contact" button of a mini app: closes the app and opens the chat with its author (the
 * owner's key), named as the friend list or the cached profile names them.
 */
fun GarrotecViewModel.openMiniAppAuthorChat() {
    val app = openedMiniApp ?: return
    if (app.ownerPk.isBlank()) {
        setToast("Автор приложения неизвестен")
        return
    }
    if (app.mine || app.ownerPk == publicKey) {
        setToast("Это ваше приложение")
        return
    }
    closeMiniApp()
    openChat(app.ownerPk, displayNameFor(app.ownerPk))
}
