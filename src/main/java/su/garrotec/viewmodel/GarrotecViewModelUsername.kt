package su.garrotec.viewmodel

/**
 * Sets my username to [username] on the server (a leading "@" and spaces are dropped). The steps
 * of the change run through ViewModelNoArgDispatcher 17 (loading on) and ViewModelDeferredCall 0
 * (loading off, cached profile updated on success);
 * [onResult] gets whether the server took it and the error text if not.
 */
fun GarrotecViewModel.changeMyUsername(username: String, onResult: (Boolean, String?) -> Unit) {
    val name = username.trim().removePrefix("@")
    io {
        main { ViewModelNoArgDispatcher(this, 17)() }
        try {
            val obj = api.profileSetUsername(name)
            val ok = jsonOk(obj)
            val changed = ok && myProfile.username != name
            main { ViewModelDeferredCall(this, ok, jsonError(obj), changed, name, onResult)() }
        } catch (e: Exception) {
            main {
                ViewModelDeferredLoad(this, false, "Нет связи с сервером: ${e.message ?: "network"}", onResult)()
            }
        }
    }
}
