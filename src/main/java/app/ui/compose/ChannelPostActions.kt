/*
 * Keeps eight untyped slots that one constructor fills with item callback functions. The other
 * constructor fills them with background work setup objects: runtime extras, application context,
 * executor, foreground processor, configuration, database, work spec and a tag list. Callers must
 * cast each slot back to the type the chosen constructor stored.
 */
package app.ui.compose

import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.impl.utils.taskexecutor.TaskExecutor as BackgroundExecutor
import androidx.work.impl.foreground.ForegroundProcessor as ForegroundHandler
import androidx.work.WorkerParameters.RuntimeExtras as WorkerExtras
import androidx.work.Configuration as WorkSettings
import androidx.work.impl.model.WorkSpec as WorkRecord

/**
 * Holds the item action callbacks. The first constructor fills the same slots
 * with the setup values of a background worker instead.
 */
class ChannelPostActions {
    /**
     * Only access is mutable; the other seven are fixed once a constructor runs.
     */
    var access: Any
    val open: Any
    val share: Any
    val select: Any
    val favorite: Any
    val move: Any
    val delete: Any
    val rename: Any

    constructor(
        context: Context,
        settings: WorkSettings,
        executor: BackgroundExecutor,
        foreground: ForegroundHandler,
        database: WorkDatabase,
        record: WorkRecord,
        tags: ArrayList<*>
    ) {
        // Each instance built by this constructor gets new, empty runtime extras.
        access = WorkerExtras()
        open = context.applicationContext
        share = executor
        select = foreground
        favorite = settings
        move = database
        delete = record
        rename = tags
    }

    /**
     * Parameters arrive in a different order from the field declarations and are matched to fields
     * by name. Open alone takes a two-argument function.
     */
    constructor(
        select: Function1<*, *>,
        open: Function2<*, *, *>,
        share: Function1<*, *>,
        favorite: Function1<*, *>,
        move: Function1<*, *>,
        delete: Function1<*, *>,
        rename: Function1<*, *>,
        access: Function1<*, *>
    ) {
        this.open = open
        this.select = select
        this.share = share
        this.favorite = favorite
        this.move = move
        this.delete = delete
        this.rename = rename
        this.access = access
    }
}
