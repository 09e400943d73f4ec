package su.garrotec.viewmodel

/** Бот группы канала. */
data class ChannelGroupBot(
    val botPk: String,
    val username: String,
)
