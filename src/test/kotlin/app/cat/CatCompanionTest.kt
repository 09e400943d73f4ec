package app.cat

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.jvm.internal.Ref
import su.garrotec.viewmodel.SignedInModel

/** The cat companion shows when the setting is on, sits on the perches and walks to the one it is called to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatCompanionTest {
    private val compose = createComposeRule()

    // The app's manifest does not list the empty ComponentActivity that the compose rule starts,
    // so it is registered before the rule launches it.
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @After
    fun reset() {
        CatSettings.setVisible(false)
    }

    @Test
    fun showsWhenSwitchedOnAndAnswersACall() {
        val registry = PerchState()
        // The cat's frame loop never ends, so the test steps the frame clock itself.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            Box(Modifier.size(300.dp, 600.dp)) {
                Box(Modifier.offset(20.dp, 40.dp).size(120.dp, 60.dp)
                    .onGloballyPositioned(CatPerchBoundsListener(3f, PerchKind.TEXT, registry, "a", false)))
                Box(Modifier.offset(150.dp, 400.dp).size(120.dp, 60.dp)
                    .onGloballyPositioned(CatPerchBoundsListener(3f, PerchKind.PHOTO, registry, "b", true)))
                CatCompanion(registry, Modifier.fillMaxSize())
            }
        }
        compose.mainClock.advanceTimeBy(200)
        assertEquals(setOf("a", "b"), registry.perches.keys)
        // Switched off (the default), no cat runs: a call stays unanswered.
        registry.targetId.value = "b"
        compose.mainClock.advanceTimeBy(200)
        assertEquals("b", registry.targetId.value)
        // The settings switch shows the cat; resting on the top perch "a", it takes the call at once.
        compose.runOnIdle { CatSettings.setVisible(true) }
        Snapshot.sendApplyNotifications()
        compose.mainClock.advanceTimeBy(200)
        assertNull(registry.targetId.value)
    }

    /** Feeds frame times to the loop's frame step as withFrameNanos would, 16 ms apart. */
    private class Frames(val animator: CatAnimator, val registry: PerchState) {
        private val last = Ref.LongRef()
        private var now = 1_000_000_000L
        fun run(count: Int) = repeat(count) {
            CatFrameAction(last, animator, registry, 40f)(now)
            now += 16_000_000L
        }
    }

    private fun perch(id: String, bounds: Rect, kind: PerchKind) = CatPerch(id, bounds, 3f, false, kind)

    @Test
    fun walksToTheCalledPerchOnAnArcAndLandsThere() {
        val registry = PerchState()
        registry.perches["a"] = perch("a", Rect(0f, 100f, 60f, 140f), PerchKind.TEXT)
        registry.perches["b"] = perch("b", Rect(200f, 300f, 260f, 340f), PerchKind.PHOTO)
        val animator = CatAnimator()
        val frames = Frames(animator, registry)
        frames.run(2)
        // It starts resting on the top perch, drawn at its centre, sunk by the bob toward the sag.
        assertEquals("a", animator.currentPerchId)
        assertEquals(CatState.RESTING, animator.state)
        assertEquals(30f, animator.controller!!.x, 0.01f)

        registry.targetId.value = "b"
        frames.run(1)
        assertEquals(CatState.WALKING, animator.state)
        assertTrue(animator.facingRight)
        // Midway the cat is above the straight line from a to b (the jump arc).
        while (animator.walkTime < 0.5f) frames.run(1)
        val p = animator.controller!!
        val straightY = 100f + (300f - 100f) * animator.walkTime
        assertTrue("y ${p.y} should be above $straightY", p.y < straightY - 50f)

        frames.run(60)
        assertEquals("b", animator.currentPerchId)
        assertEquals(230f, animator.controller!!.x, 0.01f)
        assertTrue(animator.state == CatState.RESTING || animator.state == CatState.GREETING)
    }

    @Test
    fun callToItsOwnPerchGreetsAndVanishedPerchesStopTheWalk() {
        val registry = PerchState()
        registry.perches["a"] = perch("a", Rect(0f, 100f, 60f, 140f), PerchKind.TEXT)
        registry.perches["b"] = perch("b", Rect(200f, 300f, 260f, 340f), PerchKind.VIDEO)
        val animator = CatAnimator()
        val frames = Frames(animator, registry)
        frames.run(2)
        // Called to the perch it sits on, it greets in place with five hearts, which fade out.
        registry.targetId.value = "a"
        frames.run(1)
        assertNull(registry.targetId.value)
        assertEquals(CatState.GREETING, animator.state)
        assertEquals(5, animator.particles.size)
        frames.run(150)
        assertEquals(CatState.RESTING, animator.state)
        assertEquals(0, animator.particles.size)

        // A call to a perch that is gone is dropped.
        registry.targetId.value = "gone"
        frames.run(1)
        assertNull(registry.targetId.value)
        assertEquals(CatState.RESTING, animator.state)

        // The target scrolls away mid-walk: the cat stops and rests where it was.
        registry.targetId.value = "b"
        frames.run(3)
        assertEquals(CatState.WALKING, animator.state)
        registry.perches.remove("b")
        frames.run(1)
        assertEquals(CatState.RESTING, animator.state)
        assertEquals("a", animator.currentPerchId)
        // With no perch left there is nothing to sit on and nothing is drawn.
        registry.perches.remove("a")
        frames.run(1)
        assertNull(animator.controller)
    }
}
