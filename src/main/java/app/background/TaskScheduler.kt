package app.background


import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.collections.ArrayDeque

/**
 * Диспетчер задач: очередь, quota, finish, история.
 *
 * История хранит последние [HISTORY_CAP] задач.
 *
 * @param quota       учёт времени исполнения по приложениям.
 * @param clock       абсолютное время (мс).
 * @param concurrency сколько задач может исполняться одновременно (обычно 1).
 */
class TaskScheduler(
    private val quota: RunQuota = RunQuota(),
    private val clock: () -> Long = System::currentTimeMillis,
    private val concurrency: Int = 1,
) {

    private val apps = LinkedHashMap<String, Registration>()
    private val queue = TaskQueue()
    private val finishedTasks = LinkedHashMap<Long, Task>()
    private val history = ArrayDeque<Task>()
    private var nextId = 1L

    private val tasksByKey = HashMap<String, Task>()

    // --- execution tracking ---

    /** Запоминает момент начала исполнения, если он ещё не отмечен. */
    @Synchronized
    fun recordStart(task: Task) {
        // A runStart of 0 means "not yet stamped", so repeated calls keep the first start time.
        if (task.state == TaskState.RUNNING && task.runStart == 0L) task.runStart = clock()
    }

    /** Завершает задачу, учитывает её время в quota и переносит в историю. */
    @Synchronized
    fun finish(task: Task, reason: StopReason, detail: String) {
        val now = clock()
        // A rejected transition, such as finishing an already finished task, returns early, so
        // quota and history are never charged twice.
        if (!task.transition(TaskState.FINISHED, now, reason, detail)) return
        finishedTasks.remove(task.id)
        // This call comes after the transition because the transition adds the final running
        // interval to runTime.
        quota.onExecutionFinished(task.startedAt, task.appId, task.runTime)
        addToHistory(task)
    }

    /** Удаление приложения + отмена его задач в очереди. */
    @Synchronized
    fun removeApp(appId: String) {
        apps.remove(appId)
        // Filtering a snapshot lets the loop remove tasks from the queue without iterating the
        // live queue.
        val toCancel = queue.snapshot().filter { it.appId == appId }
        for (task in toCancel) {
            // Only queued tasks are cancelled here. Tasks already taken from the queue are left
            // untouched.
            task.transition(TaskState.FINISHED, clock(), StopReason.CANCELLED, "приложение удалено или фон выключен")
            queue.remove(task)
            addToHistory(task)
        }
    }

    /** The background registration of [appId], or null when it has none. */
    @Synchronized
    operator fun get(appId: String): Registration? = apps[appId]

    /** Registers [appId]'s background table; a new registration replaces the old one. */
    @Synchronized
    fun register(appId: String, config: BackgroundConfig, granted: Set<String>) {
        apps[appId] = Registration(appId, config, granted, clock())
    }

    /**
     * Queues a run of [appId] for [trigger]. An app that may not run for the trigger
     * (checkBackgroundPermission: its table, background.run, the trigger, its permission) gets none
     * (null); a run still waiting for the same app and trigger takes the newer payload.
     */
    @Synchronized
    fun enqueue(appId: String, trigger: BackgroundTrigger, payload: String): Task? {
        val registration = apps[appId] ?: return null
        val granted = registration.granted.mapNotNull { lios.AppCapability.find(it) }.toSet()
        if (app.util.checkBackgroundPermission(registration.config, granted, trigger) != null) return null
        val key = appId + "/" + trigger.key
        val waiting = tasksByKey[key]
        if (waiting != null && (waiting.state == TaskState.REGISTERED || waiting.state == TaskState.SCHEDULED)) {
            waiting.payload = payload
            return waiting
        }
        val task = Task(nextId++, appId, trigger, payload, clock())
        tasksByKey[key] = task
        queue.add(task)
        return task
    }

    // --- internals ----

    /** Добавляет задачу в историю, отбрасывая самые старые сверх лимита. */
    fun addToHistory(task: Task) {
        history.addLast(task)
        // This keeps at most HISTORY_CAP entries and drops the oldest first.
        while (history.size > HISTORY_CAP) history.removeFirst()
    }

    companion object {
        private const val HISTORY_CAP = 50
    }
}
