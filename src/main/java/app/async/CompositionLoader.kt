/*
 * Resolves a composition through a loading task that is shared per cache key. It suspends until
 * that task reports success or failure, then loads on Dispatchers.IO any fetch and folder items
 * the result lists. getOrCreateTask reuses a stored result or an in-flight task, and otherwise
 * creates and registers a new one, so callers with the same non-null key share the work.
 */
package app.async

import android.content.Context
import animation.CompositionSpec
import animation.ResultListener
import cache.CompositionStore
import composition.CacheCleanupListener
import composition.CompositionCache
import composition.CompositionResult
import composition.CompositionTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import loader.TaskCallable

abstract class CompositionLoader {
    companion object {
        @Volatile
        var cache: CompositionMemoryCache? = null

        suspend fun fetchComposition(
            context: Context,
            renderSpec: CompositionSpec?,
            fetchItems: String?,
            folderId: String?,
            folderType: String?,
            version: String?,
        ): CompositionResult {
            val compTask = getOrCreateTask(renderSpec, version)
            // The continuation goes to both the success and the failure listener, so this call
            // waits for whichever outcome the task reports.
            val result = suspendCancellableCoroutine<CompositionResult> { continuation ->
                compTask.addSuccessListener(ResultListener(continuation, 0))
                compTask.addFailureListener(ResultListener(continuation, 1))
            }
            // The two loading steps run one after another on Dispatchers.IO, and each is skipped
            // when its list is empty.
            if (result.fetchItems.isNotEmpty()) {
                withContext(Dispatchers.IO) { loadFetchItems(result, context, fetchItems) }
            }
            if (result.folderItems.isNotEmpty()) {
                withContext(Dispatchers.IO) { loadFolderItems(result, context, folderId, folderType) }
            }
            return result
        }

        fun getOrCreateTask(renderSpec: CompositionSpec?, version: String?): CompositionTask {
            if (renderSpec == null) throw NoWhenBranchMatchedException()
            var key = version
            // The sentinel key is replaced by the hash of the spec's source.
            if (key == "__LottieInternalDefaultCacheKey__") {
                key = renderSpec.source.hashCode().toString()
            }
            val loader = TaskCallable(8, renderSpec.source, key)

            val runningTasks = CompositionCache.tasks
            var task: CompositionTask? = null

            // Check memory cache first
            val cachedResult = if (key == null) null else CompositionStore.instance.get(key)
            if (cachedResult != null) {
                task = CompositionTask(cachedResult)
            }

            // Then check tasks already in flight
            if (key != null && runningTasks.containsKey(key)) {
                task = runningTasks[key]
            }

            if (task != null) {
                // Cache hit
                return task
            }

            val newTask = CompositionTask(loader)

            if (key != null) {
                val taskHandled = AtomicBoolean(false)
                newTask.addSuccessListener(CacheCleanupListener(key, taskHandled, 0))
                newTask.addFailureListener(CacheCleanupListener(key, taskHandled, 1))
                // The task is registered only if neither cleanup listener has set the flag by this
                // point.
                if (!taskHandled.get()) {
                    runningTasks[key] = newTask
                    // Size 1 just after insertion means the map was empty, so onFirstTask runs
                    // when the first task appears.
                    if (runningTasks.size == 1) {
                        CompositionCache.onFirstTask()
                    }
                }
            }

            return newTask
        }
    }
}
