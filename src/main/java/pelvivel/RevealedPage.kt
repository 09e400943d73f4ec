package pelvivel

/** A loaded PelviVel page as its reveal publishes it: the blocks to show and the raw blocks they were read from. */
class RevealedPage(val blocks: List<Any?>, val rawBlocks: ArrayList<Any?>)
