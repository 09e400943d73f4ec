package playback

/** The player's state whose [options] say how entries are shown (UiCallback case 9); a guess: whether to show durations. */
class PlaybackState(val options: Boolean)
