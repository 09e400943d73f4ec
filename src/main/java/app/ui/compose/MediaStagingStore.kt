package app.ui.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The imports staged by the file picker, held as state so that whoever shows them sees each new list. */
object MediaStagingStore {
    var stagedForImport: List<StagedImportState> by mutableStateOf(emptyList())
}
