package app.ui.compose

/** [fileCopyCoroutine]'s outcomes without a file: a missing, empty or failed track file clears the player's loading state, as [MusicPlayer.play] did. */
internal fun handleMissingFile() {
    MusicPlayer.playbackState.value = MusicPlayState()
}

internal fun handleFileError() = handleMissingFile()
