/*
 * Replaces or removes a room avatar. Non-empty bytes are uploaded and the returned path becomes
 * the group's avatar, while null or empty bytes send an empty string. On success the cached
 * current group and the toast are set, then the channel's groups and the room list reload.
 */
package su.garrotec.viewmodel

suspend fun GarrotecViewModel.setChannelRoomAvatar(bytes: ByteArray?, group: ChannelGroupChat) {
    main(ViewModelToastDeferred(this, 10) as () -> Unit)
    try {
        // An empty avatar URL removes the current avatar
        val avatarUrl = if (bytes == null || bytes.isEmpty()) {
            ""
        } else {
            val path = api.uploadPhotoMultipart(bytes, "room_avatar_${System.currentTimeMillis()}.jpg")
            if (path == null) {
                main(ViewModelToastDeferred(this, 11) as () -> Unit)
                // Returning here skips both the update and the closing deferred toast.
                return
            }
            path
        }
        
        val response = api.channelGroupUpdate(
            groupId = group.groupId,
            title = null, audience = null, closed = null, description = null, avatarId = avatarUrl
        )

        if (response.jsonOk()) {
            main {
                currentChannelGroup = currentChannelGroup?.copy(avatarId = avatarUrl)
                toast = if (avatarUrl.isBlank()) "Аватарка снята" else "Аватарка обновлена"
            }
            loadChannelGroups(group.channelId)
            loadMyRooms()
        } else {
            main(JsonViewModelDeferred(this, response, 3) as () -> Unit)
        }
        // Runs after success or an API failure, but not after an exception.
        main(ViewModelToastDeferred(this, 12) as () -> Unit)
    } catch (e: Exception) {
        main(ExceptionActionRunner(this, e, 26) as () -> Unit)
    }
}
