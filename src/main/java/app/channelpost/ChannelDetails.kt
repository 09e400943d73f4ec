package app.channelpost

/** The look of a channel post; [tag] is its value in the post's meta ("style"). */
enum class ChannelDetails(val tag: String, val title: String) {
    DEFAULT("default", "Обычная"),
    ANNOUNCE("announce", "Новость"),
    STORY("story", "История"),
    ALERT("alert", "Важное");

    companion object {
        /** The styles an author can pick besides the default one. */
        val OPTIONS: List<ChannelDetails> = listOf(ANNOUNCE, STORY, ALERT)
    }
}
