package su.garrotec.viewmodel

import kotlin.jvm.internal.Ref

/** Main-thread steps of appendToStory that read a value set by the background part. */
object GarrotecViewModelAppendToStory1 {
    /** Tells the user that appending failed, with the reason held in [error]. */
    fun showAppendErrorToast(model: GarrotecViewModel, error: Ref.ObjectRef<String>) {
        model.setToast("Не удалось дополнить историю: " + error.element)
    }

    /** The upload progress as appending starts: halfway for text only, barely begun with [media] to send. */
    @JvmStatic
    fun onAppended(model: GarrotecViewModel, media: List<*>): Any {
        model.uploadProgress = if (media.isEmpty()) 0.5f else 0.05f
        return Unit
    }
}
