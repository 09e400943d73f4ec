/*
 * Holds one story's data: author, text, media and links, expiry and view state, end-to-end
 * encryption fields, integrity, manifest frames and audience.
 */
package su.garrotec.viewmodel

import app.sorting.AudienceMode
import app.sorting.Frame
import stories.Integrity

/**
 * Only id, authorPk, authorName and text lack defaults, so those four alone build a story, with
 * integrity UNSIGNED and audienceMode ALL.
 */
data class Story(
    val id: String,
    val authorPk: String,
    val authorName: String,
    val text: String,
    val image: String = "",
    val video: String = "",

    val mediaItems: List<StoryMediaItem> = emptyList(),
    val linkUrl: String = "",
    val linkUrls: List<String> = emptyList(),
    val emoji: String = "",
    val timestamp: String = "",

    val expiresAt: Long = 0L,
    val viewCount: Int = 0,
    val viewedByMe: Boolean = false,
    val isMine: Boolean = false,
    val e2eeEnabled: Boolean = false,
    val e2eeScopeId: String = "",
    val e2eeKeyVersion: Int = 0,
    val e2eeLocked: Boolean = false,
    val integrity: Integrity = Integrity.UNSIGNED,
    val manifestFrames: List<Frame> = emptyList(),
    val manifestRevision: Int = 0,
    val audienceMode: AudienceMode = AudienceMode.ALL,
)
