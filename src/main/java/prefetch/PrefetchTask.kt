package prefetch

import androidx.recyclerview.widget.RecyclerView

/**
 * One prefetch job, as RecyclerView's GapWorker.Task: the view it prefetches for (null once
 * cleared), whether it must run now, the view's scroll velocity and the distance to the item.
 */
class PrefetchTask {
    @JvmField var urgent: Boolean = false
    @JvmField var priority: Int = 0
    @JvmField var distance: Int = 0
    @JvmField var recyclerView: RecyclerView? = null
}
