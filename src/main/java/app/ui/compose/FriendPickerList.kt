/*
 * Renders a forwarding picker: a lilac hint line when [friends] is empty, otherwise a
 * width-filling lazy column whose items come from a remembered ActionCallback2 built from
 * [friends] and [onSelect].
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.Friend

/**
 * List of friends a message can be forwarded to, or a hint when there are none.
 */
class FriendPickerList(
    private val friends: ArrayList<Friend>,
    private val onSelect: (Friend) -> Unit,
) {

    @Composable
    operator fun invoke() {
        if (friends.isEmpty()) {
            Text(
                text = "Нет других друзей для пересылки",
                color = AppColors.accentLilac,
                fontSize = 13.sp,
            )
        } else {
            // Keyed on friends and onSelect, so the item builder is reused across recompositions
            // and rebuilt only when either key stops being equal to its previous value.
            val content = remember(friends, onSelect) {
                ActionCallback2(13, friends, onSelect)
            }
            // Height is capped at 360 dp, so a long list scrolls inside that bound instead of
            // stretching the surrounding layout.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = content as LazyListScope.() -> Unit,
            )
        }
    }
}
