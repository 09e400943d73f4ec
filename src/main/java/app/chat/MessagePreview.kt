package app.chat

/**
 * The preview of a chat's last message: [Preview]
 * (its text or a media label, its time in seconds, the media kind — "text", "image", "video",
 * "view_once" or empty — and the path of its encrypted thumbnail, empty when none).
 */
typealias MessagePreview = Preview
