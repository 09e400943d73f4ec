/*
 * Draws a short instruction text above a single input whose value is kept in the caller's username
 * state. The caller owns that state and reads the entered value from it, since this class exposes
 * no callback. Instances are run as a (Composer, Int) function.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class UsernameFieldContent(private val username: MutableState<String>) : Function2<Composer, Int, Unit> {

    // A compiled composable lambda is called with (Composer, Int), so the body is run through that form.
    private val content: @Composable () -> Unit = {
        Column(modifier = Modifier) {
            Text(
                text = "Введите username без @ или public key пользователя. После этого бот появится у него в чатах."
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Every edit is written into username, so the caller's state always holds the current
            // text, which starts from whatever value the caller put there.
            KInput(
                value = username.value,
                onValueChange = { username.value = it },
                placeholder = "username или user_pk",
                modifier = Modifier
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) {
        (content as (Composer, Int) -> Unit)(composer, flags)
    }
}
