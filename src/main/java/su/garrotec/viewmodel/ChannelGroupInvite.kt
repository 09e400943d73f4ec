package su.garrotec.viewmodel

/**
 * Приглашение в группу канала: инвайт-код канала + groupId.
 */
data class ChannelGroupInvite(
    val channelInviteCode: String,
    val groupId: String,
)
