package ai

/**
 * What the assistant is asked to do with a question; id is the task name on the wire ("task" in a
 * session), and provider matches the same name when a session is read back.
 */
enum class AnalysisMode(val id: String) {
    SUMMARY("summary"),
    KEYWORDS("keywords"),
    ANSWER("answer"),
    CUSTOM("custom");

    val provider: String
        get() = id
}
