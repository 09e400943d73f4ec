package app.splash

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.ui.compose.GarrotecLaunchSplash

/**
 * The launch splash (GarrotecLaunchSplash) with the three callbacks its restart lambda
 * (app.chat.ui.ComposableSwitchLambda case 0) hands it: [onFinished] when its run ends, [onSkip] on
 * a tap, [onShown] once it first shows. Guess: their roles.
 */
@Composable
fun SplashScreen(onFinished: () -> Unit, onSkip: () -> Unit, onShown: () -> Unit) {
    LaunchedEffect(Unit) { onShown() }
    Box(Modifier.fillMaxSize().clickable(onClick = onSkip)) { GarrotecLaunchSplash(onFinished) }
}
