package su.garrotec.viewmodel

/**
 * Sets my username to [username] on the server (a leading "@" and spaces are dropped). The steps
 * of the change are those of NoArgDispatcherSteps.changeUsernameOnStart (loading on) and
 * DeferredCallSteps.finishUsernameChange (loading off, cached profile updated on success);
 * [onResult] gets whether the server took it and the error text if not.
 */
fun GarrotecViewModel.changeMyUsername(username: String, onResult: (Boolean, String?) -> Unit) {
    val name = username.trim().removePrefix("@")
    io {
        main { GarrotecViewModel.NoArgDispatcherSteps.changeUsernameOnStart(this) }
        try {
            val obj = api.profileSetUsername(name)
            val ok = jsonOk(obj)
            val changed = ok && myProfile.username != name
            main { GarrotecViewModel.DeferredCallSteps.finishUsernameChange(this, ok, jsonError(obj), changed, name, onResult) }
        } catch (e: Exception) {
            main {
                GarrotecViewModel.DeferredLoadSteps.onUsernameChangeResult(
                    this, false, "Нет связи с сервером: ${e.message ?: "network"}", onResult,
                )
            }
        }
    }
}
