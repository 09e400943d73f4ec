/*
 * Plays a Lottie animation parsed from a raw JSON string; the lambda takes the JSON, loop flag,
 * speed, play flag and modifier in that order.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Looping sets iterations to Int.MAX_VALUE, effectively endless, otherwise one pass; progress is
 * passed as a lambda so it is read at draw time.
 */
val BotLottieComposable: @Composable (String, Boolean, Float, Boolean, Modifier) -> Unit =
    { json, loop, speed, playing, modifier ->
        // Parsed compositions are cached per JSON content
        val composition by rememberLottieComposition(
            LottieCompositionSpec.JsonString(json),
            cacheKey = "bot-lottie-" + json.hashCode(),
        )
        val progress by animateLottieCompositionAsState(
            composition,
            isPlaying = playing,
            iterations = if (loop) Int.MAX_VALUE else 1,
            speed = speed,
        )
        LottieAnimation(composition, { progress }, modifier)
    }
