/*
 * Composes several restart lambdas directly and checks that each draws its content, then checks
 * that the documents search bar's clear icon empties the query. Each lambda is cast to (Composer,
 * Int) -> Unit and called with the current composer and 0. The file-level suppression lets it
 * reach internal declarations such as BoxScopeInstance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The restart lambdas registered by their composables redraw them (the video
 * tile's background, a room author's badge, a music chip), and the documents' search clears
 * through its clear icon (ScreenLambdas).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocsRestartLambdasTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun restartLambdasDrawTheirComposables() {
        compose.setContent {
            // 65_000L is drawn as the duration "1:05", that is 65 s. Both colours are passed as
            // ARGB values shifted into the high 32 bits.
            Box { (BitmapBoxLambda(BoxScopeInstance, null, 65_000L, true, false, 0xFF2481CCL shl 32, 0xFF8E6ACFL shl 32, true, 0) as (Composer, Int) -> Unit)(currentComposer, 0) }
            (ComposeInvokerB("Вера", 0xFF2481CCL shl 32, true, AppTheme.ChannelPalette(), 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            // The chip content is a composable lambda with key 2 that emits a Text. It is then
            // passed as the last content argument below.
            val chip = rememberComposableLambda(2, true, { _: Any?, c: Composer, _: Int -> c.emit { Text("Черновик") } })
            (ComposeInvokerB(true, 0xFF4FAE4EL shl 32, {}, chip, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("1:05").assertExists() // the tile's duration
        compose.onNodeWithText("В").assertExists() // the author's initial
        compose.onNodeWithText("Черновик").assertExists() // the chip's content
    }

    @Test
    fun documentsSearchClearsThroughItsIcon() {
        var query = "отчёт"
        // query is a plain local, not state. The assertion reads what the clear icon's callback
        // wrote into it.
        compose.setContent { docsSearchBar(query, { query = it }, "Поиск файлов и папок") }
        compose.onNodeWithContentDescription("Очистить поиск").performClick()
        assertEquals("", query)
    }
}
