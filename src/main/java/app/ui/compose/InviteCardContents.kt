package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The fixed labels of InviteCard's three buttons: copy the link, share it, revoke the invite.
 */
object InviteCardContents {

    /** The copy button: CopyButtonContent2 (copy icon and «Копия»). */
    val primaryContent: @Composable RowScope.() -> Unit = CopyButtonContent2

    val secondaryContent: @Composable RowScope.() -> Unit = {
        Text("Поделиться", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }

    val regenerateContent: @Composable RowScope.() -> Unit = {
        Text("Отозвать", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
