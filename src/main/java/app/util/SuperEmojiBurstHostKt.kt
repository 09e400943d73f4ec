@file:JvmName("SuperEmojiBurstHostKt")

package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.emoji.EmojiCelebrations
import app.emoji.FxStore
import app.settings.AppSettings
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.EmojiInputState
import ui.chat.EmojiUpdateLambda

/** Показывает эффекты суперэмодзи для сообщений чата. */
@Composable
@NonRestartableComposable
fun SuperEmojiBurstHost(vm: GarrotecViewModel, burst: EmojiInputState) = currentComposer.restartable(-1273969171, ui.chat.ViewModelContentLambda(vm, burst, 0, 0) as (Composer, Int) -> Unit) {
    // Reading intValue here subscribes this composable to counter changes.
    val counter = FxStore.counter.intValue
    // Прошлое значение счётчика храним в IntArray, чтобы запись в него не вызывала рекомпозицию.
    val prev = remember { intArrayOf(counter) }
    // Keyed on counter, so the effect runs again on every change of the value.
    LaunchedEffect(counter) {
        // Реагирует только на рост счётчика, в остальных случаях просто запоминает новое значение.
        if (counter > prev[0]) {
            EmojiUpdateLambda(counter, prev, burst)(this)
        }
        // Written even when the counter falls, so a later rise is measured from the lower value.
        prev[0] = counter
    }
    // Эффекты выключены при сокращённой анимации или нулевом значении настройки.
    if ((if (AppSettings.reduceMotion.value) 0 else AppSettings.columnCount.value) == 0) return@restartable
    // Сообщения с суперэмодзи: id и текст без пробелов по краям.
    val emojis = vm.messages.filter { it.superEmoji }.map { it.id to it.text.trim() }
    // Receives every message flagged superEmoji on each recomposition; consumption is reported
    // through burst.
    EmojiCelebrations.showCelebration(ArrayList(emojis), onCelebrate = burst::insertEmoji)
}
