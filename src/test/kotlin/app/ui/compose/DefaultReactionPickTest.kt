/*
 * Taps an emoji in the emoji settings block and checks that the global AppSettings default
 * reaction changes to it. That setting is process-wide, so the test saves its value first and
 * restores it in a finally block.
 */
package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** The emoji settings' reaction row: a tap makes the emoji the default reaction (EmojiStateAction kind 2). */
@RunWith(RobolectricTestRunner::class)
class DefaultReactionPickTest {
    private val compose = createComposeRule()

    /**
     * SignedInModel.activityRule wraps the compose rule, so its setup runs before the rule starts
     * its activity.
     */
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTappedEmojiBecomesTheDefaultReaction() {
        // The value read here is restored in the finally block, so later tests do not inherit 🔥.
        val before = AppSettings.defaultReaction.value
        try {
            // Starting from ❤️ means that a 🔥 result can only come from the tap.
            AppSettings.setDefaultReaction("❤️")
            compose.setContent { EmojiAnimationSettingsBlock() }
            // Every node showing 🔥 is collected and the first one is tapped, so a second 🔥
            // elsewhere in the block does not make the lookup fail.
            compose.onAllNodesWithText("🔥").onFirst().performClick()
            compose.waitForIdle()
            assertEquals("🔥", AppSettings.defaultReaction.value)
        } finally {
            AppSettings.setDefaultReaction(before)
        }
    }
}
