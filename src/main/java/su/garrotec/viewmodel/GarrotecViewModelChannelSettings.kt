package su.garrotec.viewmodel

/**
 * Saves the settings form of the open channel (title, description, whether comments and reactions
 * are on, whether only admins post, and, when they changed, downloads and category; null keeps
 * the channel's value). [onResult] gets whether the server took them and the error text if not.
 */
fun GarrotecViewModel.updateChannelSettings(
    title: String,
    description: String,
    commentsEnabled: Boolean,
    reactionsEnabled: Boolean,
    adminOnlyPosting: Boolean,
    downloadsEnabled: Boolean? = null,
    category: String? = null,
    onResult: (Boolean, String) -> Unit,
) {
    val channel = currentChannel ?: return onResult(false, "")
    io(
        GarrotecViewModelUpdateChannelSettingsClosure2(
            this, channel, title.trim(), description, commentsEnabled, reactionsEnabled,
            adminOnlyPosting, downloadsEnabled, category,
        ) { ok -> onResult(ok, if (ok) "" else error.orEmpty()) }
    )
}
