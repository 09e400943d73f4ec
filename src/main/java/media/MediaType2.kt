package media

/**
 * A kind of media that a `when` over it must cover (app.util.checkExhaustive). Its constants can't be known:
 * nothing names one (a guess: none are written).
 */
enum class MediaType2
