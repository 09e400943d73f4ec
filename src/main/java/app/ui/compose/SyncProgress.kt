@file:JvmName("SyncProgressKt")

package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The progress that ProgressCollector follows, as a State. A guess from how it is read (0 after a
 * start means done, NaN means unknown): the view model's upload progress, which drops back to 0
 * when an upload ends.
 */
val GarrotecViewModel.syncProgress: State<Float>
    get() = derivedStateOf { uploadProgress }
