package app.background

/** The tasks waiting to run, oldest first. Callers synchronize (TaskScheduler's methods do). */
class TaskQueue {
    private val tasks = ArrayDeque<Task>()

    fun add(task: Task) {
        tasks.addLast(task)
    }

    fun remove(task: Task): Boolean = tasks.remove(task)

    /** The next task, or null when none waits. */
    fun poll(): Task? = tasks.removeFirstOrNull()

    /** A copy of the waiting tasks, so callers may remove while iterating it. */
    fun snapshot(): List<Task> = tasks.toList()
}
