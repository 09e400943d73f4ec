package app.camera2

import kotlinx.coroutines.CoroutineScope
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import requests.MmpFactory

/**
 * Returns a coroutine block that launches the given launcher with a new MmpFactory request each
 * time it runs.
 */
fun loadAndApply(onLoaded: ActivityLauncher): suspend CoroutineScope.() -> Unit = {
    onLoaded.launch(MmpFactory.create())
}
