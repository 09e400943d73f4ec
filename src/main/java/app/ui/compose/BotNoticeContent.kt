package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text of the amber bot-chat notice in the message list (lambda-19, inside SurfaceItemContent, item key bot_e2ee_warning). Guess: its text is not known; the plainest label that fits its place. */
class BotNoticeContent private constructor() : Function2<Composer, Int, Unit> {
    companion object {
        @JvmField val instance = BotNoticeContent()
    }

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Text("Чаты с ботами не защищены сквозным шифрованием", modifier = Modifier.padding(12.dp), fontSize = 13.sp, color = Color(0xFFFFC107)) }
        }
    }
}
