/*
 * Parses one page with a theme, state of mixed types, a force list and six body nodes, then checks
 * each parsed field. It also checks that the unknown node type is dropped and that the node with a
 * condition is wrapped. A second test checks that text without PREFIX, and prefixed but broken
 * JSON, both give null.
 */
package pelvivel

import android.app.Application
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A PelviVel page message parsed into its spec (theme, state, nodes, actions and effects). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiParserTest {
    private val page = UiParser.PREFIX + """
        {"id": "counter", "theme": {"accent": "#FF0000", "radius": 12},
         "state": {"count": 2, "name": "Ann", "items": [1, 2]}, "force": ["count"],
         "body": [
           {"type": "text", "text": "Hello", "style": "title", "color": "#00FF00"},
           {"type": "input", "var": "name", "label": "Name", "max": 40},
           {"type": "button", "label": "+1", "if": "count < 10",
            "action": {"payload": "inc", "local": true,
                       "effects": {"set": {"total": {"calc": "count * 2"}}, "inc": [{"name": "count", "by": 1, "max": 10}],
                                   "toggle": ["open"], "lists": [{"op": "push", "list": "items", "item": 3}]}}},
           {"type": "mystery"},
           {"type": "each", "list": "items", "as": "it", "children": [{"type": "divider"}]},
           {"type": "chart", "kind": "bars", "values": [1, 2.5], "labels": ["a", "b"]}
         ]}
    """.trimIndent()

    @Test
    fun pageSpecParsesIntoNodesStateAndEffects() {
        val spec = UiParser.parseScreen(page)!!
        assertEquals("counter", spec.id)
        // Hex colours parse with full opacity, so #FF0000 becomes 0xFFFF0000.
        assertEquals(Color(0xFFFF0000), spec.theme.accent)
        assertEquals(12f, spec.theme.radius)
        // JSON numbers in state come back as Doubles, including those inside lists.
        assertEquals(mapOf("count" to 2.0, "name" to "Ann", "items" to listOf(1.0, 2.0)), spec.state)
        assertEquals(setOf("count"), spec.force)
        // The unknown "mystery" node is skipped.
        assertEquals(5, spec.body.size)
        val text = spec.body[0] as Text
        assertEquals("Hello", text.text)
        assertEquals(Color(0xFF00FF00), text.color)
        // The empty string and text are what the parser fills in for the fields this input leaves
        // out; max keeps 40.
        assertEquals(Input("name", "Name", "", "text", 40), spec.body[1])
        // A node with if is wrapped in VisibleNode, which holds the condition string and the
        // button as its inner node.
        val visible = spec.body[2] as VisibleNode
        assertEquals("count < 10", visible.condition)
        val action = (visible.node as Button).action
        assertTrue(action.local)
        assertEquals(mapOf("total" to PelviVelCalc("count * 2")), action.effects.set)
        // The increment keeps by as 1.0 and max as 10.0; the field the JSON leaves out is null.
        assertEquals(listOf(Increment("count", 1.0, null, 10.0)), action.effects.inc)
        assertEquals(listOf("open"), action.effects.toggle)
        // The pushed item 3 becomes 3.0; the list op's unset fields come back as null, empty
        // strings and an empty map.
        assertEquals(listOf(ListOp("push", "items", 3.0, null, "", emptyMap(), "")), action.effects.lists)
        val each = spec.body[3] as Each
        assertEquals("it", each.alias)
        assertEquals(listOf(Divider(null)), each.children)
        val chart = spec.body[4] as Chart
        assertEquals("bars", chart.kind)
        // Chart values are Floats, unlike state numbers.
        assertEquals(listOf(1f, 2.5f), chart.values)
        assertEquals(listOf("a", "b"), chart.labels)
    }

    @Test
    fun plainTextAndMalformedPagesAreNotPages() {
        // Valid JSON without PREFIX is not taken as a page and gives null.
        assertNull(UiParser.parseScreen("{\"id\": \"x\", \"body\": []}"))
        // Prefixed but truncated JSON also gives null rather than an exception.
        assertNull(UiParser.parseScreen(UiParser.PREFIX + "{\"id\": \"x\", \"body\": ["))
    }
}
