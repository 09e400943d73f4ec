package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/*
 * Contents of ComposableSingletonsA, the ComposableSingletons of ChannelRoomDialog.kt
 * (its lambda-6, line 1013, is CloseIconLambda7). Guess, in the file's order: 1-3 the room header
 * menu's item texts (ChannelRoomDialogLambdas, lines 449-464), 4-5 the room avatar viewer's buttons
 * (RoomAvatarViewerContent), 7-9 the composer's create menu texts (ChannelRoomDialogTexts, lines
 * 1033-1043); 10-12 show nowhere, so they draw nothing. The texts are the ones
 * those screens show.
 */
private fun roomText(text: String): (Composer, Int) -> Unit = { composer, changed ->
    if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Text(text) }
}

object SingletonsALambda1 { @JvmField val instance = roomText("QR-код приглашения") }
object SingletonsALambda2 { @JvmField val instance = roomText("Информация") }
object SingletonsALambda3 { @JvmField val instance = roomText("Сменить аватар") }
object SingletonsALambda4 { @JvmField val instance = app.ui.RowLabel("Сменить аватар", false) }
object SingletonsALambda5 { @JvmField val instance = app.ui.RowLabel("Удалить аватар", false) }
object SingletonsALambda6 { @JvmField val instance = CloseIconLambda7.INSTANCE }
object SingletonsALambda7 { @JvmField val instance = roomText("Комната") }
object SingletonsALambda8 { @JvmField val instance = roomText("Видеозвонок") }
object SingletonsALambda9 { @JvmField val instance = roomText("Опрос") }
object SingletonsALambda10 { @JvmField val instance: (Composer, Int) -> Unit = { _, _ -> } }
object SingletonsALambda11 { @JvmField val instance: (Composer, Int) -> Unit = { _, _ -> } }
object SingletonsALambda12 { @JvmField val instance: (Composer, Int) -> Unit = { _, _ -> } }
