/*
 * Pairs an analysis mode with question text. Two instances are equal only when both mode and text
 * match, and the hash folds both with multiplier 31.
 */
package ai

class Question(
    val task: AnalysisMode,
    val question: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Question) return false
        if (task != other.task) return false
        if (question != other.question) return false
        return true
    }
    override fun hashCode(): Int {
        var result = task.hashCode()
        result = 31 * result + question.hashCode()
        return result
    }
    override fun toString(): String {
        return "AiRequest(task=$task, question=$question)"
    }
}
