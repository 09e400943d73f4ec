/*
 * Keeps one shared ArrayList of untyped items and offers several separate ways of working on it,
 * each casting the elements to its own type. There are lookups, ordered insertion and pruning over
 * items sorted by their b value; a task queue that merges duplicates and caps each type at 16
 * scheduled tasks; and a stack whose pops and pushes fold values into the map or list entry below.
 * Only enqueueTask and getActiveTasks are synchronized. Filling one instance through one group and
 * reading it through another throws ClassCastException.
 */
package app.camera.usecase

import android.graphics.Path
import app.background.StopReason
import app.background.Task
import app.background.TaskState

class ActionCallback6(val items: ArrayList<Any>) : D2.e_2, Grouping<Any, String>, Z0.a_2 {

    /**
     * A non-String element throws ClassCastException.
     */
    override fun keyOf(element: Any): String {
        return element as String
    }

    override fun sourceIterator(): Iterator<Any> {
        return items.iterator()
    }

    /**
     * Type 5 treats a null list as empty, while any other type throws on null; both copy into a
     * new ArrayList, so later changes do not reach the caller's list.
     */
    constructor(list: List<Any>?, type: Int) : this(if (type == 5) { /* copy */ ArrayList(list ?: emptyList()) } else { ArrayList(list!!) })

companion object {
    @JvmStatic
    fun describeItems(w: ActionCallback6) {
        val names = ArrayList<String>()
        for (item in w.items) names.add(item.javaClass.simpleName)
        java.lang.String.join(" | ", names)
    }
}
    /**
     * Returns the nearest b or d value later than afterTime, or Long.MIN_VALUE if there is none;
     * with items (b=0, d=5) and (b=10), afterTime 3 gives 5 and afterTime 7 gives 10.
     */
    override fun a(afterTime: Long): Long {
        if (items.isEmpty()) return Long.MIN_VALUE
        if (afterTime < (items[0] as B1.b_2).b) return (items[0] as B1.b_2).b
        for (i in 1 until items.size) {
            if (afterTime < (items[i] as B1.b_2).b) {
                val prevEnd = (items[i - 1] as B1.b_2).d
                val nextStart = (items[i] as B1.b_2).b
                // The previous item's d wins only if it is set and falls strictly between
                // afterTime and the next b.
                return if (prevEnd != -9223372036854775807L && prevEnd > afterTime && prevEnd < nextStart) prevEnd else nextStart
            }
        }
        val lastEnd = (items.last() as B1.b_2).d
        // Past the last b, only that item's d can still be later.
        if (lastEnd != -9223372036854775807L && afterTime < lastEnd) return lastEnd
        return Long.MIN_VALUE
    }

    constructor(type: Int) : this(ArrayList<Any>())

    /**
     * Picks the last item whose b is at or before index; with one item (b=0, d=5), index 3 returns
     * its a and index 6 returns A3.q0_2.y.
     */
    override fun b(index: Long): A3.S_2 {
        val after = this.indexAfterTime(index)
        if (after == 0) return A3.q0_2.y
        val cue = this.items[after - 1] as B1.b_2
        val dEnd = cue.d
        return if (dEnd == -9223372036854775807L || index < dEnd) cue.a else A3.q0_2.y
    }

    /**
     * True only for exactly one item whose c() is true.
     */
    override fun h(): Boolean = this.items.size == 1 && (this.items[0] as J2.a_2).c()

    /**
     * Inserts slice after every item whose b is less than or equal to its own, keeping the order
     * by b and the arrival order among equal values.
     */
    override fun c(slice: B1.b_2, nowUs: Long): Boolean {
        val startTime = slice.b
        M0.a_2.f(startTime != -9223372036854775807L)
        var isNowCovered = false
        if (startTime <= nowUs) {
            val endTime = slice.d
            if (endTime == -9223372036854775807L || nowUs < endTime) {
                isNowCovered = true
            }
        }
        for (i in this.items.indices.reversed()) {
            if (startTime >= (this.items[i] as B1.b_2).b) {
                this.items.add(i + 1, slice)
                return isNowCovered
            }
            // A later item that has already begun by nowUs makes the result false; with items b=0
            // and b=4, a slice with b=2 and nowUs 5 is inserted at index 1 and returns false.
            if ((this.items[i] as B1.b_2).b <= nowUs) isNowCovered = false
        }
        this.items.add(0, slice)
        return isNowCovered
    }

    override fun clear() {
        this.items.clear()
    }

    /**
     * Returns the nearest b or d value at or before afterTime; with items (b=0, d=5) and (b=10),
     * afterTime 7 gives 5, 3 gives 0, and 10 gives 10.
     */
    override fun d(afterTime: Long): Long {
        if (items.isEmpty() || afterTime < (items[0] as B1.b_2).b) return -9223372036854775807L
        for (i in 1 until items.size) {
            val currStart = (items[i] as B1.b_2).b
            if (afterTime == currStart) return currStart
            if (afterTime < currStart) {
                val prevEnd = (items[i - 1] as B1.b_2).d
                return if (prevEnd != -9223372036854775807L && prevEnd <= afterTime) prevEnd else (items[i - 1] as B1.b_2).b
            }
        }
        val lastEnd = (items.last() as B1.b_2).d
        return if (lastEnd != -9223372036854775807L && afterTime >= lastEnd) lastEnd else (items.last() as B1.b_2).b
    }

    /**
     * Throws on an empty list, and passes the live list on rather than a copy.
     */
    override fun e(): z2.e_2 {
        val items = this.items
        return if ((items[0] as J2.a_2).c()) z2.h_2(items, 1) else z2.k_2(items)
    }

    override fun f(): List<Any?> = this.items

    /**
     * Removes in place every leading item whose b is at or before nowUs.
     */
    override fun g(nowUs: Long) {
        val framesToRemove = this.indexAfterTime(nowUs)
        if (framesToRemove > 0) {
            items.subList(0, framesToRemove).clear()
        }
    }

    @Synchronized
    fun enqueueTask(task: Task, now: Long): Task {
        // A scheduled task with the same type and key takes the new payload and is returned, so
        // the passed task is never added.
        val existing = items.firstOrNull { t -> (t as Task).type == task.type && t.key == task.key && t.state == TaskState.SCHEDULED } as Task?
        if (existing != null) {
            existing.payload = task.payload
            return existing
        }
        task.transition(TaskState.SCHEDULED, now)
        items.add(task)

        // Too many scheduled tasks of the same type: cancel and remove the oldest one.
        val scheduled = items.filter { t -> (t as Task).type == task.type && t.state == TaskState.SCHEDULED }
        // Filtering keeps list order, so the first match is the earliest-added scheduled task of
        // this type and never the one just appended.
        if (scheduled.size > 16) {
            val removedTask = scheduled.first() as Task
            removedTask.transition(TaskState.FINISHED, now, StopReason.CANCELLED, "очередь переполнена")
            this.items.remove(removedTask)
        }

        return task
    }

    fun applyTrimPaths(path: Path) {
        // Goes from the last item to the first, skipping null items and those whose a is true.
        for (i in items.indices.reversed()) {
            val trimPath = items[i] as y2.s_2?
            if (trimPath != null && !trimPath.a) {
                I2.j.a(path, trimPath.d.i() / 100f, trimPath.e.i() / 100f, trimPath.f.i() / 360f)
            }
        }
    }

    /**
     * The block is stored with its name and not invoked.
     */
    fun addEntry(name: String, block: () -> Unit) {
        items.add(name to block)
    }

    /**
     * Subclasses match here, whereas findByClass needs the exact class.
     */
    fun hasInstanceOf(type: Class<*>): Boolean = items.any { type.isAssignableFrom(it::class.java) }

    fun findByClass(type: Class<*>): ButtonRowModel? = items.find { it::class.java == type } as? ButtonRowModel

    /**
     * A last item that is not io.sentry.B0_2 throws ClassCastException.
     */
    fun peekLast(): io.sentry.B0_2? = if (items.isEmpty()) null else items[items.size - 1] as io.sentry.B0_2

    /**
     * Counts the leading items with b at or before time; with b values 0 and 10, time 9 gives 1
     * and time 10 gives 2.
     */
    fun indexAfterTime(time: Long): Int {
        for (i in 0 until this.items.size) {
            if (time < (this.items[i] as B1.b_2).b) return i
        }
        return this.items.size
    }

    /**
     * A single remaining item is left in place and the method returns true; otherwise the top is
     * popped and its value is put under the key entry's key, or appended to the list entry, below
     * it.
     */
    fun popAndMerge(): Boolean {
        if (this.items.size == 1) return true
        val current = this.peekLast()
        this.removeLast()
        if (this.peekLast() is io.sentry.E0_2) {
            val keyEntry = this.peekLast() as io.sentry.E0_2?
            this.removeLast()
            val mapEntry = this.peekLast() as io.sentry.D0_2?
            if (keyEntry != null && current != null && mapEntry != null) mapEntry.a.put(keyEntry.a, current.value)
        } else if (this.peekLast() is io.sentry.C0_2) {
            val listEntry = this.peekLast() as io.sentry.C0_2?
            if (current != null && listEntry != null) listEntry.a.add(current.value)
        }
        return false
    }

    fun removeLast() {
        if (this.items.isEmpty()) return
        this.items.removeAt(this.items.size - 1)
    }

    /**
     * Only an empty stack with a non-null item gets a new root and returns true; otherwise the
     * item goes into the map or list entry below.
     */
    fun pushValue(value: io.sentry.A0_2): Boolean {
        val item = value.d()
        if (this.peekLast() == null && item != null) {
            val root = io.sentry.F0_2(item)
            this.items.add(root)
            return true
        }
        if (this.peekLast() is io.sentry.E0_2) {
            val keyEntry = this.peekLast() as io.sentry.E0_2
            this.removeLast()
            (this.peekLast() as io.sentry.D0_2).a[keyEntry.a] = item
        } else if (this.peekLast() is io.sentry.C0_2) {
            (this.peekLast() as io.sentry.C0_2).a.add(item)
        }
        return false
    }

    /**
     * Returns a new list, so callers can go through it while enqueueTask changes items.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun getActiveTasks(): ArrayList<Task> = ArrayList(items.filter { (it as Task).state == TaskState.SCHEDULED || it.state == TaskState.SUSPENDED } as List<Task>)
}
