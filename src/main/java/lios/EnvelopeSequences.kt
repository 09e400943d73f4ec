package lios

/**
 * The highest envelope sequence number seen per "peer/app/sid" key, in insertion order so the
 * oldest key can be evicted first. Callers synchronize on the instance.
 */
class EnvelopeSequences {
    val attachedUseCases = LinkedHashMap<String, Long>()
}
