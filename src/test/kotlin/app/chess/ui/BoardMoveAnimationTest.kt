/*
 * Drives rememberBoardMoveFrame inside a compose rule by swapping a state that holds a
 * 64-character board string, then reads the frame it returns once the UI is idle. The first test
 * records the motion from every composition, which proves a slide happened along the way, and then
 * checks that the final frame holds the new board and no motion. The second test checks that a
 * full board still shows when the board before it was empty.
 */
package app.chess.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** A move on the game board slides the piece with its squares hidden, then the new board shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoardMoveAnimationTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * Builds a board as 64 dots with each (square, piece) pair written in; for example, board(12
     * to 'P') puts 'P' at index 12.
     */
    private fun board(vararg pieces: Pair<Int, Char>) = CharArray(64) { '.' }.also { b -> pieces.forEach { b[it.first] = it.second } }.concatToString()

    @Test
    fun aMovedPieceSlidesThenTheNewBoardShows() {
        val start = board(12 to 'P', 60 to 'k')
        val moved = board(28 to 'P', 60 to 'k')
        val shown = mutableStateOf(start)
        val motions = mutableListOf<BoardPieceMotion?>()
        var frame: BoardMoveFrame? = null
        // The second argument is 0 while the start board shows and 1 after the change, with 12 to
        // 28 passed as the move; each recomposition appends its motion, so a short-lived motion is
        // still in the list after it ends.
        compose.setContent { frame = rememberBoardMoveFrame("g1", if (shown.value == start) 0 else 1, shown.value, 12, 28).also { motions += it.motion } }
        compose.runOnIdle { shown.value = moved }
        compose.waitForIdle()
        assertTrue(BoardPieceMotion(12, 28, 'P', setOf(12, 28)) in motions)
        assertEquals(moved, frame!!.board)
        assertNull(frame!!.motion)
    }

    @Test
    fun aFullBoardThatComesAfterAnEmptyOneShows() {
        val full = board(12 to 'P', 60 to 'k')
        val shown = mutableStateOf("")
        var frame: BoardMoveFrame? = null
        compose.setContent { frame = rememberBoardMoveFrame("g1", 0, shown.value, 12, 28) }
        compose.runOnIdle { shown.value = full }
        compose.waitForIdle()
        assertEquals(full, frame!!.board)
    }
}
