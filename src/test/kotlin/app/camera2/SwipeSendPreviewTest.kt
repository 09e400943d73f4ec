/*
 * Drives swipeSendPreview with a small generated JPEG and a list that collects every caption
 * passed to its send callback. Two tests type the same caption with a trailing space and send it
 * two ways: the arrow sends it as typed, the long left swipe sends it trimmed, so the expected
 * lists differ only by that space. The third watches the host View's last haptic feedback through
 * its Robolectric shadow while a drag is held and never released.
 */
package app.camera2

import android.app.Application
import android.graphics.Bitmap
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import su.garrotec.viewmodel.SignedInModel

/** The photo send preview: its arrow sends the typed caption; a long swipe to the left sends it too (trimmed). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwipeSendPreviewTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * A blank 40x30 bitmap is enough: the tests check only captions and haptics, not the image.
     */
    private fun photo() = BytesMediaSource(ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray())

    /**
     * Captions are appended in call order, so comparing the whole list also proves the caption
     * went exactly once.
     */
    private fun show(sent: MutableList<String>) = compose.setContent { swipeSendPreview(photo(), { sent += it }, {}, "photo.jpg", null, null) }

    @Test
    fun arrowSendsTheCaption() {
        val sent = mutableListOf<String>()
        show(sent)
        compose.onNode(hasSetTextAction()).performTextInput("закат ")
        // The arrow has no label to find it by: it is taken as the first clickable node that is
        // neither the caption field nor the Закрыть button.
        compose.onAllNodes(hasClickAction() and !hasSetTextAction() and !hasContentDescription("Закрыть")).onFirst().performClick()
        compose.waitForIdle()
        assertEquals(listOf("закат "), sent)
    }

    @Test
    fun longLeftSwipeSendsTheTrimmedCaption() {
        val sent = mutableListOf<String>()
        show(sent)
        compose.onNode(hasSetTextAction()).performTextInput("закат ")
        // The finger goes 2000 px left of the centre in 400 ms, which the test relies on to cross
        // the send threshold.
        compose.onRoot().performTouchInput { swipeLeft(centerX, centerX - 2000f, 400) }
        compose.waitForIdle()
        assertEquals(listOf("закат"), sent)
    }

    /** Held past the send threshold, the card gives a haptic cue (hapticFeedbackEffect2) before anything is sent. */
    @Test
    fun holdingPastTheThresholdGivesAHapticCue() {
        var host: View? = null
        // LocalView is read inside the composition, so the test holds the very View whose haptics
        // the card performs.
        compose.setContent { host = LocalView.current; swipeSendPreview(photo(), {}, {}, "photo.jpg", null, null) }
        // Ten 200 px moves drag 2000 px with the finger still down; without a release nothing is
        // sent, and only the threshold cue can fire.
        compose.onRoot().performTouchInput { down(center); repeat(10) { moveBy(Offset(-200f, 0f)) } }
        compose.waitForIdle()
        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(host!!).lastHapticFeedbackPerformed())
    }
}
