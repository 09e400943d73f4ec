/*
 * Checks that clicking «Стереть данные» in the security center removes an installed app's stored
 * values from the runtime's preferences. The test starts LiosRuntime, builds one LiosApp for
 * notes.app, writes its data key, and composes the screen with that app as its only list entry. It
 * then clicks the button and reads the key again.
 */
package ui.lios

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import lios.LiosApp
import lios.LiosRuntime
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import su.garrotec.viewmodel.SignedInModel

/** The security center's «Стереть данные» erases an installed app's stored values (ResetActionHandler). */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterWipeTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun wipingAnAppErasesItsStoredValues() {
        LiosRuntime.init(RuntimeEnvironment.getApplication())
        val manifest = lios.LappManifest("notes.app", "Заметки", "1.0", "garrotec-1", "", "📝", emptyList(),
            lios.PermissionLevel.EPHEMERAL, 8, 64, app.limits.ResourceLimits(8, 64, 50, 4, 0, 1), 1, "module.wasm")
        val notes = LiosApp(manifest, false, true, false, "", lios.PermissionLevel.EPHEMERAL, emptySet())
        // commit() writes at once, so the key exists before the screen is composed. The check
        // before the click shows that its later absence comes from the wipe and not from a write
        // that never happened.
        LiosRuntime.prefs().edit().putString("lios:data:notes.app", "{\"k\":\"v\"}").commit()
        val screen = SecurityCenterScreen({}, 0, mutableStateOf(false), mutableStateOf(false), mutableStateOf(false),
            mutableLongStateOf(0L), mutableStateOf(listOf(notes)))
        compose.setContent { screen() }
        assertTrue(LiosRuntime.prefs().contains("lios:data:notes.app"))
        // performScrollTo brings the button into view before the click. waitForIdle lets the
        // click's work finish before the preference is read again.
        compose.onNodeWithText("Стереть данные").performScrollTo().performClick()
        compose.waitForIdle()
        assertFalse(LiosRuntime.prefs().contains("lios:data:notes.app"))
    }
}
