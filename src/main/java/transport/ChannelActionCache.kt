package transport

import ai.AiCellAnswer
import ai.AnalysisMode
import ai.ApiException
import ai.ObjectKind
import ai.Question
import ai.Session
import app.devicekeys.MultiLambda

/**
 * The on-device text engine's word cache: [names] are the words it already holds, which keyword
 * extraction skips (app.devicekeys.MultiLambda kind 11). Only what compiled code reads is here; the
 * engine's own constructors (a provider and an answer call in lios/JobMessageHandler, the camera
 * callback in app/camera2/QuickCameraShooter) come with those files.
 */
class ChannelActionCache(val names: Set<String>) {

    /** The most keywords an answer lists. */
    var limit: Int = DEFAULT_LIMIT
        private set

    /** Wall-clock milliseconds, to time an answer (the ai clock object). */
    private var clock: () -> Long = ai.TimeMillisSupplierA

    /** The word cache of the built-in engine: the common words that say nothing about a text; answers list at most [limit] keywords. */
    constructor(limit: Int) : this(COMMON_WORDS) {
        this.limit = limit
    }

    /** The built-in engine (no neural network, nothing leaves the device) over [provider]'s words, timed by [clock]. */
    constructor(provider: ChannelActionCache, clock: () -> Long) : this(provider.names) {
        this.limit = provider.limit
        this.clock = clock
    }

    /**
     * Answers [question] over the text objects of [session]: a summary (the sentences that carry the
     * text's most frequent words, in their order), its keywords, or the sentences that best match the
     * question's words (ANSWER and CUSTOM). Image objects carry no text here and are not read.
     */
    fun answer(session: Session, question: Question): AiCellAnswer {
        val started = clock()
        val texts = session.objects.filter { it.kind == ObjectKind.TEXT && !it.text.isNullOrBlank() }
        if (texts.isEmpty()) throw ApiException("нет текста для анализа")
        val sentences = texts.flatMap { obj -> splitSentences(obj.text.orEmpty()).map { obj.id to it } }
        val frequency = HashMap<String, Int>()
        for ((_, sentence) in sentences) for (word in keywordsOf(sentence)) frequency[word] = (frequency[word] ?: 0) + 1
        val used = LinkedHashSet<String>()
        val text = when (question.task) {
            AnalysisMode.KEYWORDS -> {
                used.addAll(texts.map { it.id })
                frequency.entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
                    .take(limit).joinToString(", ") { it.key }
            }
            AnalysisMode.SUMMARY -> {
                val picked = pick(sentences, SUMMARY_SENTENCES) { words -> words.sumOf { frequency[it] ?: 0 }.toDouble() / (words.size + 1) }
                picked.forEach { used.add(it.first) }
                picked.joinToString(" ") { it.second }
            }
            AnalysisMode.ANSWER, AnalysisMode.CUSTOM -> {
                val asked = keywordsOf(question.question).toSet()
                if (asked.isEmpty()) throw ApiException("пустой вопрос")
                val picked = pick(sentences, ANSWER_SENTENCES) { words -> words.count { it in asked }.toDouble() }
                picked.forEach { used.add(it.first) }
                picked.joinToString(" ") { it.second }.ifBlank { "В выбранных сообщениях нет ответа на этот вопрос" }
            }
        }
        return AiCellAnswer(text, PROVIDER, ArrayList(used), clock() - started)
    }

    /** The [count] sentences with the best positive [score] of their keywords, in text order. */
    private fun pick(sentences: List<Pair<String, String>>, count: Int, score: (List<String>) -> Double): List<Pair<String, String>> =
        sentences.withIndex()
            .map { Triple(it.index, it.value, score(keywordsOf(it.value.second))) }
            .filter { it.third > 0.0 }
            .sortedWith(compareByDescending<Triple<Int, Pair<String, String>, Double>> { it.third }.thenBy { it.first })
            .take(count)
            .sortedBy { it.first }
            .map { it.second }

    /** The words of [text] in lower case that keyword extraction keeps (MultiLambda kind 11). */
    private fun keywordsOf(text: String): List<String> {
        val keep = MultiLambda(this, 11)
        return WORD.findAll(text.lowercase()).map { it.value }.filter { keep(it) == true }.toList()
    }

    private fun splitSentences(text: String): List<String> =
        text.split(SENTENCE_END).map { it.trim() }.filter { it.isNotEmpty() }

    companion object {
        const val PROVIDER = "local-text"
        const val DEFAULT_LIMIT = 10
        const val SUMMARY_SENTENCES = 3
        const val ANSWER_SENTENCES = 2
        private val WORD = Regex("[\\p{L}\\p{N}]+")
        private val SENTENCE_END = Regex("(?<=[.!?…])\\s+|\\n+")

        /** Common Russian and English words that carry no topic. */
        val COMMON_WORDS: Set<String> = setOf(
            "и", "в", "во", "не", "что", "он", "на", "я", "с", "со", "как", "а", "то", "все", "она", "так", "его",
            "но", "да", "ты", "к", "у", "же", "вы", "за", "бы", "по", "только", "ее", "её", "мне", "было", "вот",
            "от", "меня", "еще", "ещё", "нет", "о", "из", "ему", "теперь", "когда", "даже", "ну", "вдруг", "ли",
            "если", "уже", "или", "ни", "быть", "был", "него", "до", "вас", "нибудь", "опять", "уж", "вам",
            "ведь", "там", "потом", "себя", "ничего", "ей", "может", "они", "тут", "где", "есть", "надо", "ней",
            "для", "мы", "тебя", "их", "чем", "была", "сам", "чтоб", "без", "будто", "чего", "раз", "тоже",
            "себе", "под", "будет", "тогда", "кто", "этот", "того", "потому", "этого", "какой", "совсем", "ним",
            "здесь", "этом", "один", "почти", "мой", "тем", "чтобы", "нее", "неё", "были", "куда", "зачем",
            "всех", "никогда", "можно", "при", "наконец", "два", "об", "другой", "хоть", "после", "над",
            "больше", "тот", "через", "эти", "нас", "про", "всего", "них", "какая", "много", "разве", "три",
            "эту", "моя", "впрочем", "хорошо", "свою", "этой", "перед", "иногда", "лучше", "чуть", "том",
            "нельзя", "такой", "им", "более", "всегда", "конечно", "всю", "между", "это", "так", "очень",
            "the", "and", "for", "are", "but", "not", "you", "all", "any", "can", "had", "her", "was", "one",
            "our", "out", "has", "him", "his", "how", "its", "may", "who", "did", "get", "she", "too", "use",
            "that", "with", "have", "this", "will", "your", "from", "they", "been", "were", "what", "when",
            "which", "there", "their", "would", "about", "could", "other", "into", "than", "then", "them",
            "these", "some", "just", "also", "only", "very", "should", "where", "here",
        )
    }
}
