/*
 * Builds the rows of a channel's profile from a Channel, its member list and its posts, most of
 * them framed by SectionCard, a translucent rounded card. The join, members and empty-posts rows
 * build a default AppTheme.ChannelPalette themselves, while the info, description and post cards
 * use the palette the caller passes. The join row reads viewModel.channelLoading to disable
 * itself. Leaving goes through ChannelLeaveAction with a confirmation flag remembered for each
 * channel. Post previews get their text from channelPostSummary, which chooses one label by a
 * fixed priority.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemePalette
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelMember
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

// The rows of the channel profile list (ChannelDetailsBuilder): join button, info,
// members, description and a preview of the latest posts.

private val sectionShape = RoundedCornerShape(18.dp)

/**
 * The shared frame: clip and border use the same 18 dp shape, so the 55% surface fill and the 22%
 * accent outline meet at the corners. Padding comes last, so the 14 dp sits inside the border.
 */
@Composable
private fun SectionCard(palette: ThemePalette, content: @Composable () -> Unit) {
    // Children are stacked 6 dp apart. Content is a plain composable rather than a ColumnScope
    // one, so callers can't use the column's scope modifiers.
    Column(
        Modifier.fillMaxWidth().clip(sectionShape)
            .background(palette.surface.copy(alpha = 0.55f))
            .border(1.dp, palette.accent.copy(alpha = 0.22f), sectionShape)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

/**
 * The subscribe button shown to those not yet in the channel; disabled while channels load. A subscriber sees
 * «Выйти из канала» instead (LogoutButtonContent; ChannelLeaveAction 1 asks «Точно выйти?» first, then leaves).
 */
@Composable
fun ChannelJoinSection(channel: Channel, viewModel: GarrotecViewModel, onJoin: () -> Unit) {
    // A subscriber gets the leave path; the early return keeps the subscribe button from showing
    // as well.
    if (channel.isSubscribed) {
        // The flag is keyed on channelId: recompositions keep it, but opening another channel
        // starts it at false again.
        val confirming = androidx.compose.runtime.remember(channel.channelId) { androidx.compose.runtime.mutableStateOf(false) }
        // The action is remembered per viewModel and channel and shares the confirming flag with
        // LogoutButtonContent. Like the subscribe button, it is disabled while channels load.
        TextButton(androidx.compose.runtime.remember(viewModel, channel) { ChannelLeaveAction(viewModel, channel, confirming, onJoin) } as () -> Unit,
            Modifier.fillMaxWidth(), enabled = !viewModel.channelLoading) { LogoutButtonContent(confirming) }
        return
    }
    // A non-subscriber gets a filled button in the accent of a default ChannelPalette, whatever
    // palette the rest of the screen uses.
    Button(
        onClick = onJoin,
        enabled = !viewModel.channelLoading,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.ChannelPalette().accent),
    ) {
        // The label follows channelLoading as well, so during a load the disabled button reads
        // «Подписка…».
        Text(if (viewModel.channelLoading) "Подписка…" else "Подписаться на канал", fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun InfoLine(label: String, value: String, palette: ThemePalette) {
    // Unweighted children are measured first, so the value takes its own width, ellipsized on one
    // line if it overflows. The weighted label fills what is left.
    Row(Modifier.fillMaxWidth()) {
        Text(label, color = palette.textMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        Text(value, color = palette.text, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The channel's settings as plain lines: category, invite code, comments, reactions, authors, date;
 * below them its encryption state (ChannelProfileSurface 0, ChannelE2eeStatus).
 */
@Composable
fun LazyItemScope.ChannelInfoCard(palette: ThemePalette, channel: Channel) {
    // The settings card and the encryption surface sit 9 dp apart inside one list item.
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
    SectionCard(palette) {
        Text("О канале", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // Category, invite code and creation date may be blank; a blank one drops its whole line
        // instead of showing an empty value.
        if (channel.category.isNotBlank()) InfoLine("Категория", channel.category, palette)
        if (channel.inviteCode.isNotBlank()) InfoLine("Код приглашения", channel.inviteCode, palette)
        // The three flags always show a line, each mapping its Boolean to a fixed phrase; for
        // example, postsOnlyOwner = false reads «все участники».
        InfoLine("Комментарии", if (channel.commentsEnabled) "включены" else "выключены", palette)
        InfoLine("Реакции", if (channel.reactionsEnabled) "включены" else "выключены", palette)
        InfoLine("Публикуют", if (channel.postsOnlyOwner) "только владелец" else "все участники", palette)
        if (channel.createdAt.isNotBlank()) InfoLine("Создан", channel.createdAt, palette)
    }
    // ChannelProfileSurface returns a function that takes the scope and composer explicitly. Here
    // it is called with this item's scope, the current composer and 0.
    ChannelProfileSurface(palette, channel, 0)(this@ChannelInfoCard, currentComposer, 0)
    }
}

/**
 * The first members of the list, each opening with [onOpenMember]; "Все" shows the full list.
 * Members come as ChannelMember, anything else is shown by its text.
 */
@Composable
fun ChannelMembersSection(viewModel: GarrotecViewModel, members: List<*>, isMember: Boolean, onShowMembers: () -> Unit, onOpenMember: Function1<*, *>) {
    // The callback arrives with unknown types. Casting it to (Any?) -> Any? lets each list
    // element, of whatever type, be passed to it.
    @Suppress("UNCHECKED_CAST")
    val open = onOpenMember as (Any?) -> Any?
    val palette = AppTheme.ChannelPalette()
    SectionCard(palette) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The count covers the whole list, not the rows below: 12 members read «Участники ·
            // 12» above only five names.
            Text("Участники · ${members.size}", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            if (isMember) TextButton(onClick = onShowMembers) { Text("Все", color = palette.accent) }
        }
        if (members.isEmpty()) Text("Список участников пуст", color = palette.textMuted, fontSize = 13.sp)
        // At most five rows are shown. A ChannelMember shows its username, or the first 12
        // characters of userPk when the name is blank; any other element shows its toString().
        members.take(5).forEach { member ->
            val name = if (member is ChannelMember) member.username.ifBlank { member.userPk.take(12) } else member.toString()
            // Only a ChannelMember gets a role from RoleFormatter; other elements get an empty
            // role, which the row then leaves out.
            val role = if (member is ChannelMember) RoleFormatter.roleLabel(member.role) else ""
            // The whole row is the tap target. It is clipped to 10 dp before clickable so the
            // ripple is rounded, with the padding inside it. A tap passes the raw list element to
            // the callback.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable { open(member) }.padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(name, color = palette.text, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                if (role.isNotBlank()) Text(role, color = palette.textMuted, fontSize = 12.sp)
            }
        }
    }
}

/** The channel's description in full. */
/** The channel's description: ChannelProfileSurface 1 (ChannelProfileContent). */
@Composable
fun LazyItemScope.ChannelDescriptionCard(palette: ThemePalette, channel: Channel) {
    // Same call shape as the info card's surface, with 1 as the third argument instead of 0.
    ChannelProfileSurface(palette, channel, 1)(this, currentComposer, 0)
}

@Composable
fun ChannelPostsTitle() {
    Text("Последние публикации", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 6.dp))
}

@Composable
fun ChannelPostsEmpty() {
    // The muted colour comes from a default ChannelPalette, not from any palette the caller uses.
    Text("Публикаций пока нет", color = AppTheme.ChannelPalette().textMuted, fontSize = 14.sp, modifier = Modifier.padding(vertical = 8.dp))
}

/** What a post shows in a list: its text, or a word for what it carries (locked, video, photo, file). */
fun channelPostSummary(post: ChannelPost): String = when {
    // The checks run in order and the first match wins. A locked post never shows its text, and
    // text beats any attachment: a post with text and a video shows the text.
    post.e2eeLocked -> "Зашифрованная публикация"
    post.text.isNotBlank() -> post.text
    post.videoId.isNotBlank() -> "Видео"
    post.imageId.isNotBlank() -> "Фото"
    // A file counts whether the post carries it as an object or only as an id.
    post.file != null || post.fileId.isNotBlank() -> "Файл"
    else -> "Публикация"
}

/** One post in short: up to three lines of its text (or what it carries), likes and comments. */
@Composable
fun ChannelPostPreview(post: ChannelPost, palette: ThemePalette) {
    SectionCard(palette) {
        val text = channelPostSummary(post)
        Text(text, color = palette.text, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        // Counts are shown as they are: 3 likes and no comments read «♥ 3 · комментариев: 0».
        Text("♥ ${post.likesCount} · комментариев: ${post.commentCount}", color = palette.textMuted, fontSize = 12.sp)
    }
}
