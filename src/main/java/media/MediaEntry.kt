package media

/** One entry of a media list, as UiCallback case 9 formats it; its fields are a guess (no caller shows them). */
class MediaEntry(val title: String, val durationMs: Long)
