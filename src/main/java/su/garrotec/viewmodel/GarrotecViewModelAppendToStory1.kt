package su.garrotec.viewmodel

import kotlin.jvm.internal.Ref

/** Main-thread steps of appendToStory that read a value set by the background part. */
object GarrotecViewModelAppendToStory1 {
    /** Tells the user that appending failed, with the reason held in [error]. */
    fun showAppendErrorToast(model: GarrotecViewModel, error: Ref.ObjectRef<String>) {
        model.setToast("Не удалось дополнить историю: " + error.element)
    }
}
