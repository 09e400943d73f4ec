/*
 * Holds one channel post as an immutable value in which every field except postId and authorPk has
 * a default, so callers can build partial posts and derive changed ones with copy.
 */
package su.garrotec.viewmodel

import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import app.channelpost.ChannelPostFile
import app.channelpost.ChannelPostSpan

/**
 * Media ids and myReaction default to empty strings, whereas section and file default to null;
 * generated equality compares every field, including the reactions map and spans list.
 */
data class ChannelPost(
    val postId: String,
    val authorPk: String,
    val text: String = "",
    val imageId: String = "",
    val videoId: String = "",
    val coverId: String = "",
    val style: ChannelDetails = ChannelDetails.DEFAULT,
    val spans: List<ChannelPostSpan> = emptyList(),
    val section: ChannelFilter? = null,
    val seq: Int = 0,
    val likesCount: Int = 0,
    val reactions: Map<String, Int> = emptyMap(),
    val myReaction: String = "",
    val likedByMe: Boolean = false,
    val commentCount: Int = 0,
    val createdAt: Double = 0.0,
    val e2eeVersion: Int = 0,
    val e2eeLocked: Boolean = false,
    val fileId: String = "",
    val file: ChannelPostFile? = null,
    val noDownload: Boolean = false,
)
