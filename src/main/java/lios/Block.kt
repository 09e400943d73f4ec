package lios

/** One node of an app's declarative UI tree (see LiosUi). */
sealed class Block
