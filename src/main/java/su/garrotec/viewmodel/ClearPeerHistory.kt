package su.garrotec.viewmodel

/** Local-only clear of the chat history with [peerPk]. */
fun GarrotecViewModel.clearPeerHistory(peerPk: String) {
    // peerPk is used directly as the chat id for the local clear.
    clearChatHistoryLocally(peerPk)
}
