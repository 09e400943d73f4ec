/*
 * Defers one of two story actions behind a no-argument call: kind 0 shows the append-error toast,
 * and any other kind marks the post-photo step done.
 */
package su.garrotec.viewmodel

import kotlin.jvm.internal.Ref

// Deferred story/post action; [kind] selects the callback.
class StoryTask(val model: GarrotecViewModel, val ref: Ref.ObjectRef<String>, val kind: Int) : () -> Any? {

override fun invoke(): Any? {
        return when (kind) {
            0 -> GarrotecViewModelAppendToStory1.showAppendErrorToast(model, ref)
            else -> model.showPostPhotoStepDone(ref)
        }
    }

}
