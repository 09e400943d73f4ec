package app.ui.compose

import org.junit.Assert.assertEquals
import org.junit.Test
import su.garrotec.viewmodel.MiniAppSummary

/** The mini-app showcase's filter chips (matchesFilter, through the switch map SwitchMappings). */
class MiniAppFilterTest {
    private fun filtersOf(app: MiniAppSummary) = MiniAppFilter.entries.filter { app.matchesFilter(it) }

    @Test
    fun eachAppFallsUnderAllAndExactlyOneStage() {
        assertEquals(listOf(MiniAppFilter.ALL, MiniAppFilter.PUBLIC), filtersOf(MiniAppSummary(appId = "a", title = "a", stage = "public")))
        assertEquals(listOf(MiniAppFilter.ALL, MiniAppFilter.CIRCLE), filtersOf(MiniAppSummary(appId = "b", title = "b", stage = "circle")))
        // An unknown stage is a draft; a disabled app counts only as disabled, whatever its stage.
        assertEquals(listOf(MiniAppFilter.ALL, MiniAppFilter.DRAFT), filtersOf(MiniAppSummary(appId = "c", title = "c", stage = "review")))
        assertEquals(listOf(MiniAppFilter.ALL, MiniAppFilter.DISABLED), filtersOf(MiniAppSummary(appId = "d", title = "d", stage = "public", disabled = true)))
    }
}
