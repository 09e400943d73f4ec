package store

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Lios store's search: every word must match; an exact name ranks above a name that merely contains it; «ё» reads as «е». */
@RunWith(RobolectricTestRunner::class)
class StoreSearchTest {
    private fun entry(id: String, name: String, description: String) =
        StoreEntry(id, name, "1.0", 1, "", description, "pub", "dev", "", 0, "", emptyList(), emptyList(), "1.0", false, "", "")

    @Test
    fun ranksByTheScorerAndDropsEntriesMissingAWord() {
        val entries = listOf(entry("a", "Минимапа", "карта"), entry("b", "Мапа", "игра"), entry("c", "Ёлка", "праздник"))
        assertEquals(listOf("b", "a"), searchCatalog(entries, StoreQuery("мапа", "", emptySet())).map { it.id })
        assertEquals(listOf("c"), searchCatalog(entries, StoreQuery("елка праздник", "", emptySet())).map { it.id })
    }
}
