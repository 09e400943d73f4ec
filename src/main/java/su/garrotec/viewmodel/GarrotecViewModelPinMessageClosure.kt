/*
 * Pins a message by sending fk and cleanId to the API. On success it passes localPinned to a
 * main-thread runner and reloads the pinned message; otherwise it shows a toast.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelPinMessageClosure(private val model: GarrotecViewModel, private val fk: String, private val cleanId: String, private val localPinned: Message?) : suspend () -> Unit { 
    override suspend fun invoke() { 
        val obj = model.api.pinMessage(fk, cleanId)
        // "success" decides when present; "ok" is read only when it is absent, and the default is
        // false.
        if (obj.optBoolean("success", obj.optBoolean("ok", false))) { 
            model.main(PinnedMessageRunner(localPinned, model) as () -> Unit)
            model.loadPinnedMessage() 
        } else {
            model.main { model.setToast("Ошибка закрепления: ${obj.optString("error", "pin_failed")}") } 
        }
    } 
}
