package su.garrotec.viewmodel

/** Main-thread steps of postStories that read a value of the background part. */
object GarrotecViewModelPostStories1 {
    /**
     * The upload progress as posting starts, read from the [media] to send (ChannelPostsRunner 3;
     * a guess: as appendToStory's start, halfway for text only, barely begun with media).
     */
    @JvmStatic
    fun onPosted(model: GarrotecViewModel, media: List<*>): Any {
        model.uploadProgress = if (media.isEmpty()) 0.5f else 0.05f
        return Unit
    }

    /**
     * The end of posting stories one by one (ViewModelTask kind 11): [posted] of them went out,
     * [error] holds the last refusal.
     */
    @JvmStatic
    fun postStories(model: GarrotecViewModel, posted: kotlin.jvm.internal.Ref.IntRef, error: kotlin.jvm.internal.Ref.ObjectRef<String>): Any {
        model.uploadProgress = 0f
        model.setToast(if (posted.element > 0) "История опубликована" else "Не удалось опубликовать историю: " + error.element)
        return Unit
    }
}
