/*
 * Serves as one of several no-argument factories, chosen by kind: 0 reads a ValueProvider, 1
 * builds a SQLite helper from a DbConfig, 2 works on a FragmentHelper, and any other kind returns
 * an all-null array sized to the given flows.
 */
package app.db

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.U_2
import app.concurrent.Dispatcher
import app.db.sqlite.DbConfig
import app.db.sqlite.FrameworkHelper
import app.model.CombinedValue
import app.provider.ValueProvider
import app.ui.FragmentHelper
import kotlinx.coroutines.flow.Flow
import java.io.File

// Several factories share this class; kind selects which one runs.
class FactoryLambda(private val captured: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> (captured as ValueProvider).provide()
        1 -> {
            val cfg = captured as DbConfig
            val factory: SQLiteOpenHelper = FrameworkHelper(
                cfg.context,
                if (cfg.name != null && cfg.useNoBackupDir) {
                    File(cfg.context.noBackupFilesDir, cfg.name).absolutePath
                } else {
                    cfg.name
                },
                Dispatcher(5),
                cfg.errorHandler,
                cfg.maxTransformSteps,
            )
            // Write-ahead logging follows the config's factory flag and is set before the helper
            // is returned.
            factory.setWriteAheadLoggingEnabled(cfg.factory)
            factory
        }
        2 -> U_2.f(captured as FragmentHelper)
        else -> {
            val arr = captured as Array<Flow<*>>
            arrayOfNulls<CombinedValue>(arr.size)
        }
    }
}
