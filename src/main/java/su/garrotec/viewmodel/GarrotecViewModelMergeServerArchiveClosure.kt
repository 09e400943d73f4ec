package su.garrotec.viewmodel

/** Reference to [isDurableChatArchiveCandidate], used when merging the server archive. */
internal object GarrotecViewModelMergeServerArchiveClosure : (Message) -> Boolean {
    /**
     * Delegates to isDurableChatArchiveCandidate, so both filters always agree.
     */
    override fun invoke(message: Message): Boolean = isDurableChatArchiveCandidate(message)
}
