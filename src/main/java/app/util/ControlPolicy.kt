package app.util

import app.device.trust.DeviceCapability as ControlScope
import app.device.trust.MessageModel

/** Checks whether a device's capabilities allow a given control kind. */
object ControlPolicy {
    fun isControlAllowed(model: MessageModel?, controlKind: String): Boolean {
        val requiredScope = when (controlKind) {
            "preview", "forward", "open", "sync", "text", "fetch", "chats" -> ControlScope.MESSAGES
            "file", "folder", "folderDelete" -> ControlScope.FILES
            "clipboard" -> ControlScope.CLIPBOARD
            "groupPreview", "groupSend", "groupVote", "closeGroup",
            "channelPreview", "channelPost", "channelLike", "channelReact",
            "channels", "openChannel", "openGroup" -> ControlScope.CHANNELS
            else -> null
        } ?: return true
        return model == null || (!model.isRevoked && requiredScope in model.capabilities)
    }
}
