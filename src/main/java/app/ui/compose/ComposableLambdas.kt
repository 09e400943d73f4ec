package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared composable slot contents of the channel screens (labels and placeholders of their dialogs'
 * fields). Java callers read them as static fields.
 */
object ComposableLambdas {
    /** The label of the group-name field in the create-group dialog. */
    @JvmField
    val groupNameLabel: @Composable () -> Unit = { Text("Название группы") }

    /** The placeholder of the group-name field. */
    @JvmField
    val groupNamePlaceholder: @Composable () -> Unit = { Text("Например: Обсуждение") }

    /** The label of the group-comment field. */
    @JvmField
    val groupCommentLabel: @Composable () -> Unit = { Text("Комментарий") }

    /** The placeholder of the group-comment field. */
    @JvmField
    val groupCommentPlaceholder: @Composable () -> Unit = { Text("О чём эта группа (необязательно)") }

    /** The icon of the channel header's sort button (a glass circle that opens the order menu). */
    @JvmField
    val sortButtonContent: @Composable BoxScope.() -> Unit = {
        SortIconContent()
    }

    /** The icon of the channel profile's close button (a glass circle): CloseIconContent4. */
    @JvmField
    val lambdaAI: @Composable BoxScope.() -> Unit = {
        CloseIconContent4(this)
    }

    /** The first entry of the channel header's order menu: newest posts first. Labels guessed. */
    @JvmField
    val firstItemText: @Composable () -> Unit = { Text("Сначала новые") }

    @JvmField
    val firstItemIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowDownward, contentDescription = null) }

    /** The second entry of the order menu: oldest posts first. */
    @JvmField
    val secondItemText: @Composable () -> Unit = { Text("Сначала старые") }

    @JvmField
    val secondItemIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowUpward, contentDescription = null) }

    /** The label of the mini-app link editor's publish button (enabled once the link is safe). Label guessed. */
    @JvmField
    val postButtonContent: @Composable RowScope.() -> Unit = { Text("Опубликовать") }

    /**
     * The confirm label of a channel post card's delete dialog (its text warns that the post and
     * its discussion can't be brought back). Label guessed.
     */
    @JvmField
    val textButtonContent: @Composable RowScope.() -> Unit = { Text("Удалить") }

    /** The label of the button that closes a channel post card's dialog. Label guessed. */
    @JvmField
    val postCardButtonContent: @Composable RowScope.() -> Unit = { Text("Закрыть") }

    /** The label of the button that closes the channel post composer. Label guessed. */
    @JvmField
    val composerButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }

    /** The placeholder of the channel post composer's text field. */
    @JvmField
    val composerPlaceholder: @Composable () -> Unit = { Text("Текст поста…") }

    /** The first entry of a channel row's menu, which opens the channel (ChannelScreenLambda kind 0). Text and icon guessed. */
    @JvmField
    val menuItemText: @Composable () -> Unit = { Text("Открыть канал") }

    @JvmField
    val menuItemIcon: @Composable () -> Unit = { Icon(Icons.Default.OpenInNew, contentDescription = null) }

    /** The entries of a channel post card's menu: share, copy the text, and (for its admin) delete. Guessed from their actions. */
    @JvmField
    val lambdaAU: @Composable () -> Unit = { Text("Поделиться") }

    @JvmField
    val lambdaAV: @Composable () -> Unit = { Icon(Icons.Default.Share, contentDescription = null) }

    @JvmField
    val lambdaAW: @Composable () -> Unit = { Text("Копировать текст") }

    @JvmField
    val lambdaAX: @Composable () -> Unit = { Icon(Icons.Default.ContentCopy, contentDescription = null) }

    @JvmField
    val lambdaAY: @Composable () -> Unit = { Text("Удалить") }

    @JvmField
    val lambdaAZ: @Composable () -> Unit = { Icon(Icons.Default.Delete, contentDescription = null) }

    /** The channel menu's first entry (StateUpdateAction2 22; only with a channel): the invite QR. Labels of G..P guessed. */
    @JvmField
    val lambdaG: @Composable () -> Unit = { Text("QR-приглашение") }

    @JvmField
    val lambdaH: @Composable () -> Unit = { Icon(Icons.Default.QrCode, contentDescription = null) }

    /** The owner's channel menu entries (StateUpdateAction2 23, 24, 25): edit the channel, its subscribers, its discussions. */
    @JvmField
    val lambdaK: @Composable () -> Unit = { Text("Редактировать канал") }

    @JvmField
    val lambdaL: @Composable () -> Unit = { Icon(Icons.Default.Edit, contentDescription = null) }

    @JvmField
    val lambdaM: @Composable () -> Unit = { Text("Подписчики") }

    @JvmField
    val lambdaN: @Composable () -> Unit = { Icon(Icons.Default.Group, contentDescription = null) }

    @JvmField
    val lambdaO: @Composable () -> Unit = { Text("Обсуждения") }

    @JvmField
    val lambdaP: @Composable () -> Unit = { Icon(Icons.Default.Forum, contentDescription = null) }

    /** The channel menu's "refresh" entry (it reloads the channel's posts, ChannelActionRunner 0). */
    @JvmField
    val lambdaI: @Composable () -> Unit = { Text("Обновить") }

    @JvmField
    val lambdaJ: @Composable () -> Unit = { Icon(Icons.Default.Refresh, contentDescription = null) }

    /** The owner's last channel menu entry: it opens the delete confirmation (StateUpdateAction2 26). Label guessed. */
    @JvmField
    val lambdaQ: @Composable () -> Unit = { Text("Удалить канал", color = Color(0xFFE5484D)) }

    @JvmField
    val lambdaR: @Composable () -> Unit = { Icon(Icons.Default.Delete, contentDescription = null, tint = Color(0xFFE5484D)) }

    /** The send button of the channel's request dialog ("Заявка владельцу", ComposeScreenContent kind 2). Label guessed. */
    @JvmField
    val requestButtonContent: @Composable RowScope.() -> Unit = { Text("Отправить заявку") }

    /** A comment's menu (CommentRow, Constants kind 1): go to the comment it answers (only when it answers one), then reply. Labels guessed. */
    @JvmField
    val commentJumpText: @Composable () -> Unit = { Text("К исходному комментарию") }

    @JvmField
    val commentJumpIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowUpward, contentDescription = null) }

    @JvmField
    val commentReplyText: @Composable () -> Unit = { Text("Ответить") }

    @JvmField
    val commentReplyIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null) }

    /** The text button of the channel admins dialog (GarrotecChannelScreens.kt:3878; text a guess). */
    @JvmField
    val channelAdminsButtonContent: @Composable RowScope.() -> Unit = { Text("Закрыть") }

    /** The dismiss button of the channel request dialog (GarrotecChannelScreens.kt:1986; text a guess). */
    @JvmField
    val channelRequestButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }

    /** The dismiss button of the channel settings dialog (GarrotecChannelScreens.kt:3754; text a guess). */
    @JvmField
    val channelSettingsButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
