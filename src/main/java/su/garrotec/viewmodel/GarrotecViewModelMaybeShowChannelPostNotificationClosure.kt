/*
 * Shows a local notification for a new channel post. ChannelPostNotices.build turns the post
 * fields into the notice. An optional picture and the channel avatar are then loaded, and
 * NotificationHelper.showChannelPost displays everything with an accent colour derived from the
 * channel hue. Posts with e2eeLocked set never get a picture.
 */
package su.garrotec.viewmodel

import su.garrotec.notification.ChannelNotificationMedia
import su.garrotec.notification.ChannelPostNotices
import su.garrotec.notification.NotificationHelper

/** Локальный пуш о новом посте канала. */
internal class GarrotecViewModelMaybeShowChannelPostNotificationClosure(
    private val channel: Channel,
    private val post: ChannelPost,
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val notice = ChannelPostNotices.build(
            channelTitle = channel.title,
            plainText = post.text,
            locked = post.e2eeLocked,
            section = post.section,
            style = post.style,
            hasImage = !post.imageId.isNullOrBlank(),
            hasVideo = !post.videoId.isNullOrBlank(),
        )
        // Превью шлём только для открытого сообщения.
        val picture = when {
            post.e2eeLocked -> null
            // The image wins over the cover, so a post with both shows only the image, tagged
            // "image" for the loader.
            post.imageId.isNotBlank() -> ChannelNotificationMedia.loadPicture(viewModel.appCtx, channel.channelId, post.imageId, post.e2eeVersion, "image")
            post.coverId.isNotBlank() -> ChannelNotificationMedia.loadPicture(viewModel.appCtx, channel.channelId, post.coverId, post.e2eeVersion, "cover")
            else -> null
        }
        // Эмблема канала в шторке — первая аватарка канала, если она есть.
        val avatar = channel.avatarIds.firstOrNull()?.let { viewModel.loadAvatarBitmap(it) }
        // largeIcon is null when the channel has no avatar ids, and picture is null for locked or
        // media-less posts.
        NotificationHelper.showChannelPost(
            ctx = viewModel.appCtx,
            channelId = channel.channelId,
            notice = notice,
            postId = post.postId,
            accentArgb = ChannelNotificationMedia.accentArgb(channel.accentHue),
            largeIcon = avatar,
            picture = picture,
        )
    }
}
