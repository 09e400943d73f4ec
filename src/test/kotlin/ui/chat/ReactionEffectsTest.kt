/*
 * Checks two reaction effects: a reaction chip's width overshoots its final width while it
 * appears, and a burst started from a pressed reaction requests exactly one long-press haptic. The
 * first test freezes the main clock and samples the chip's bounds frame by frame. The second puts
 * a recorder in place of LocalHapticFeedback, which logs every haptic type asked for, then
 * compares that log after the composition goes idle.
 */
package ui.chat

import android.app.Application
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * Reactions move through their pieces: a chip springs in past its size
 * (SpringAnimationLambda), and a reaction made with a press gives one long-press haptic as its
 * burst runs (PressFeedbackAnimation).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReactionEffectsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aChipSpringsInPastItsSize() {
        // With autoAdvance off, time moves only when the test advances the clock, so each sample
        // below belongs to one distinct frame.
        compose.mainClock.autoAdvance = false
        val c = Color(0xFF7C5CFF)
        // All eight ChatColors slots take one colour, since only the chip's size is measured.
        compose.setContent { NeonReactionChip("🔥", 2, false, ChatColors(c, c, c, c, c, c, c, c)) {} }
        val widths = mutableListOf<Float>()
        // Sixty frames give the spring time to peak; the last sample is taken as the resting
        // width.
        repeat(60) {
            compose.mainClock.advanceTimeByFrame()
            widths += compose.onNodeWithText("🔥").fetchSemanticsNode().boundsInRoot.width
        }
        // For example, if the last width is 100 px, some frame must have measured over 105 px; the
        // whole list goes into the failure message.
        assertTrue("$widths", widths.max() > widths.last() * 1.05f)
    }

    @Test
    fun aPressedReactionGivesOneLongPress() {
        val haptics = mutableListOf<HapticFeedbackType>()
        // Logs each requested type instead of vibrating, so the test can compare the exact
        // sequence.
        val recorder = object : HapticFeedback {
            override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) { haptics += hapticFeedbackType }
        }
        // One inserted emoji plus a press offset is what makes this a reaction made with a press.
        val state = EmojiInputState()
        state.insertEmoji("🔥")
        state.pressOffset.value = Offset(20f, 20f)
        compose.setContent {
            CompositionLocalProvider(LocalHapticFeedback provides recorder) { ReactionScreenBurst(state, Modifier.size(200.dp)) }
        }
        compose.waitForIdle()
        // Exactly one entry: no haptic, a second one, or another type all fail.
        assertEquals(listOf(HapticFeedbackType.LongPress), haptics)
    }
}
