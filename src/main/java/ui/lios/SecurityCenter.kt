package ui.lios

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.call.ui.ComposableRouter
import app.ui.compose.restartable
import lios.LiosApp

/**
 * The security center over the Lios apps page (its shield): [SecurityCenterScreen] with its
 * overlays (vault, journal, diagnostics) opened from its cards, its session figures following a
 * clock, and the installed apps' permissions; back runs [onBack]. Its restart lambda is
 * ComposableRouter kind 1.
 */
@Composable
fun securityCenter(onBack: () -> Unit) = currentComposer.restartable(-1858130417, ComposableRouter(0, 1, onBack) as (Composer, Int) -> Unit) {
    val apps = remember { mutableStateOf<List<Any?>>(emptyList()) }
    LaunchedEffect(Unit) { loadListCoroutine(apps) }
    val vaultOpen = remember { mutableStateOf(false) }
    val logOpen = remember { mutableStateOf(false) }
    val diagnosticsOpen = remember { mutableStateOf(false) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { while (true) { now.longValue = System.currentTimeMillis(); kotlinx.coroutines.delay(1000) } }
    @Suppress("UNCHECKED_CAST")
    val center = remember { SecurityCenterScreen(onBack, 0, vaultOpen, logOpen, diagnosticsOpen, now, apps as MutableState<List<LiosApp>>) }
    FullScreen(onBack) { Box(Modifier.fillMaxSize().statusBarsPadding()) { center() } }
}
