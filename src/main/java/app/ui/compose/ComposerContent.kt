package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] in this composer's current group. The hand-written classes that implement the
 * composer-taking function types (`(Composer, Int) -> Unit` and the scoped variants) call their
 * composables through this, since their `invoke` is not itself a composable function.
 */
fun Composer.emit(content: @Composable () -> Unit) {
    // A composable lambda compiles to a (Composer, Int) function; 1 forces it to run.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(this, 1)
}

/**
 * Runs [content] in a restart group of its own whose restart lambda is [restart], as a restartable
 * composable's compiled body does; [restart] is the restart lambda of that composable
 * (it calls the composable again with the composer).
 */
fun Composer.restartable(key: Int, restart: (Composer, Int) -> Unit, content: @Composable () -> Unit) {
    startRestartGroup(key)
    emit(content)
    endRestartGroup()?.updateScope(restart)
}
