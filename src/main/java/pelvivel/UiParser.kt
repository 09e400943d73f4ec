/*
 * Parsing runs top-down: parseScreen checks the prefix and hands the JSON to parseSpec, which
 * reads the state, theme and body, and nodes and node turn each body entry into a node. Nested
 * builders (button, shape, action, effects) fill in the parts of each node. They all fall back to
 * the small array helpers and to value/map for free-form data. The object holds no state, so any
 * call can be made on its own. A missing key never throws; it takes the default written beside its
 * read.
 */
package pelvivel

import androidx.compose.ui.graphics.Color
import app.ui.compose.parseColor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a page message ("GARROTEC_UI_V1\n" followed by the page JSON) into a [PelviVelSpec].
 * Any other text, or JSON that does not parse, gives null. Node kinds are chosen by "type";
 * unknown kinds are skipped, and a node with an "if" condition is wrapped in a [VisibleNode].
 * A value written as {"calc": "expr"} becomes a [PelviVelCalc] evaluated later against the state.
 */
object UiParser {
    const val PREFIX = "GARROTEC_UI_V1\n"

    fun parseScreen(text: String): PelviVelSpec? {
        if (!text.startsWith(PREFIX)) return null
        // Every exception raised while building the spec, not only a JSON syntax error, is caught
        // here and turns the whole page into null.
        return runCatching { parseSpec(JSONObject(text.removePrefix(PREFIX))) }.getOrNull()
    }

    fun parseSpec(json: JSONObject): PelviVelSpec {
        val state = LinkedHashMap<String, Any>()
        // State entries whose value is JSON null are dropped, because the map holds non-null
        // values only.
        json.optJSONObject("state")?.let { o ->
            for (key in o.keys()) value(o.opt(key))?.let { state[key] = it }
        }
        return PelviVelSpec(
            id = json.optString("id"),
            theme = parseTheme(json.optJSONObject("theme")),
            enter = json.optString("enter"),
            body = nodes(json.optJSONArray("body")),
            state = state,
            force = strings(json.optJSONArray("force")).toSet(),
        )
    }

    /** The bots' colour rule ("#RRGGBB" opaque, "#AARRGGBB" as is, else [default]). */
    fun parseHexColor(default: Color, text: String): Color = parseColor(default, text)

    fun parseTheme(json: JSONObject?): PelviVelTheme {
        // The theme stores each colour as the Compose Color's packed value, not as the ARGB number
        // written here, so readers must rebuild a Color from it; an absent or unparseable key
        // gives the default colour.
        fun c(key: String, default: Long): Long =
            parseHexColor(Color(default), json?.optString(key).orEmpty()).value.toLong()
        return PelviVelTheme(
            c("accent", 0xFF22D3EE), c("background", 0xFF0B1020), c("surface", 0xFF151B2E),
            c("ink", 0xFFF1F5F9), c("muted", 0xFF94A3B8),
            (json?.optDouble("radius", 16.0) ?: 16.0).toFloat(),
        )
    }

    fun nodes(array: JSONArray?): List<BaseNode> {
        if (array == null) return emptyList()
        val out = ArrayList<BaseNode>()
        for (i in 0 until array.length()) {
            // Entries that are not objects, and objects whose kind is unknown, are skipped, so the
            // list can be shorter than the array; the order of the rest is kept.
            val o = array.optJSONObject(i) ?: continue
            val node = node(o) ?: continue
            // optString gives an empty string for a missing "if", so only a non-blank condition
            // wraps the node.
            val condition = o.optString("if")
            out += if (condition.isBlank()) node else VisibleNode(condition, node)
        }
        return out
    }

    /**
     * A missing "type" reads as an empty string and falls to the else branch, giving null.
     */
    fun node(o: JSONObject): BaseNode? = when (o.optString("type")) {
        "text" -> Text(o.optString("text"), o.optString("style"), color(o, "color"), o.optString("align"),
            strings(o.optJSONArray("gradient")).map { parseHexColor(Color.Unspecified, it) }.filter { it != Color.Unspecified })
        "button" -> button(o)
        "buttons" -> ButtonGrid(o.optInt("columns", 1),
            ArrayList<Any>().also { list -> objects(o.optJSONArray("buttons")).forEach { list += button(it) } })
        "input" -> Input(o.optString("var"), o.optString("label"), o.optString("placeholder"), o.optString("kind", "text"), o.optInt("max", 200))
        "stepper" -> Stepper(o.optString("var"), o.optDouble("min", 0.0), o.optDouble("max", 100.0), o.optDouble("step", 1.0))
        "toggle" -> Toggle(o.optString("var"), o.optString("label"), o.optString("hint"))
        "tabs" -> Tabs(o.optString("var"), objects(o.optJSONArray("options")).map { SelectOption(it.optString("value"), it.optString("label")) })
        "choice" -> Choice(o.optString("var"), o.optString("label"), objects(o.optJSONArray("options")).map { SelectOption(it.optString("value"), it.optString("label")) })
        "stat" -> Stat(o.optString("label"), o.optString("value"), color(o, "color"))
        "each" -> Each(o.optString("list"), o.optString("as", "item"), nodes(o.optJSONArray("children")), nodes(o.optJSONArray("empty")),
            o.optDouble("gap", 8.0).toFloat(), o.optInt("columns", 1), o.optDouble("aspect", 1.0).toFloat())
        "canvas" -> CanvasState(o.optDouble("width", 100.0).toFloat(), o.optDouble("height", 100.0).toFloat(), color(o, "background"),
            o.optBoolean("animate"), objects(o.optJSONArray("shapes")).map { shape(it) },
            action(o.optJSONObject("tap")), action(o.optJSONObject("drag_start")), action(o.optJSONObject("drag")), action(o.optJSONObject("drag_end")))
        "timer" -> Timer(o.optDouble("every", 1.0), o.optString("while"), effects(o.optJSONObject("effects")), o.optInt("limit", 0))
        "countdown" -> Countdown(o.optLong("seconds"), o.optString("label"), effects(o.optJSONObject("on_end")))
        "clock" -> ClockLabel(o.optString("format", "HH:mm"), if (o.has("offset_minutes")) o.optInt("offset_minutes") else null, o.optString("label"))
        "progress" -> Progress(o.optDouble("value", 0.0).toFloat(), o.optString("label"), color(o, "color"))
        "divider" -> Divider(color(o, "color"))
        "photo" -> PhotoBlock(o.optString("media"), o.optDouble("ratio", 1.0).toFloat(), o.optString("fit", "crop"))
        "lottie" -> Lottie(o.optString("json"), o.optBoolean("loop", true), o.optDouble("speed", 1.0).toFloat(), o.optDouble("height", 160.0).toFloat(), o.optString("play_if"))
        "ticker" -> Ticker(ArrayList<Any>().also { list ->
            objects(o.optJSONArray("items")).forEach { list += Quote(it.optString("symbol"), it.optString("price"), it.optDouble("delta", 0.0).toFloat()) }
        })
        "swipe" -> Swipe(nodes(o.optJSONArray("children")), action(o.optJSONObject("left")), action(o.optJSONObject("right")),
            action(o.optJSONObject("up")), action(o.optJSONObject("down")), action(o.optJSONObject("hold")), o.optDouble("threshold", 80.0).toFloat())
        "chart" -> Chart(o.optString("kind", "line"), floats(o.optJSONArray("values")),
            objects(o.optJSONArray("candles")).map {
                // These reads have no default, so a missing price becomes NaN rather than 0.
                BarPoint(it.optDouble("open").toFloat(), it.optDouble("high").toFloat(), it.optDouble("low").toFloat(), it.optDouble("close").toFloat())
            }, strings(o.optJSONArray("labels")), color(o, "color"), o.optDouble("height", 160.0).toFloat())
        "sound" -> Sound(o.optString("play"), o.optDouble("volume", 1.0).toFloat(), o.optString("play_if"))
        "product" -> Product(o.optString("title"), o.optString("subtitle"), o.optString("price"), o.optString("old_price"),
            o.optDouble("rating", 0.0).toFloat(), o.optInt("reviews"), o.optString("emoji"), o.optString("photo"),
            strings(o.optJSONArray("gradient")).map { parseHexColor(Color.Unspecified, it) }.filter { it != Color.Unspecified },
            strings(o.optJSONArray("badges")), strings(o.optJSONArray("specs")), o.optString("description"),
            if (o.has("stock")) o.optInt("stock") else null, ArrayList<Any?>(objects(o.optJSONArray("actions")).map { button(it) }))
        "showcase" -> Showcase(o.optString("title"), o.optInt("columns", 2), ArrayList<Any?>(objects(o.optJSONArray("items")).map {
            // The tile's action is null when "action" is absent or not an object; such a tile
            // sends nothing.
            ShowcaseItem(it.optString("title"), it.optString("subtitle"), it.optString("emoji"), it.optString("photo"), it.optString("badge"), action(it.optJSONObject("action")))
        }))
        else -> null
    }

    fun button(o: JSONObject): Button = Button(o.optString("label"), o.optString("style"), o.optString("icon"), color(o, "color"),
        o.optString("animation"), action(o.optJSONObject("action")) ?: PelviVelAction(o.optString("payload"), o.optString("label")),
        o.optString("enabled_if"))

    fun shape(o: JSONObject): Shape {
        val fields = LinkedHashMap<String, Any?>()
        // Every key other than the four structural ones is copied through value, so a shape kind
        // can add fields without parser changes; unlike map, null values are kept here.
        for (key in o.keys()) if (key !in setOf("kind", "show_if", "each", "as")) fields[key] = value(o.opt(key))
        return Shape(o.optString("kind"), fields, o.optString("show_if"), o.optString("each"), o.optString("as", "item"))
    }

    /**
     * Null when the object is absent, so callers can tell "no action" from an action with empty
     * fields.
     */
    fun action(o: JSONObject?): PelviVelAction? {
        if (o == null) return null
        return PelviVelAction(
            payload = o.optString("payload"),
            label = o.optString("label"),
            dismiss = o.optString("dismiss"),
            local = o.optBoolean("local"),
            effects = effects(o.optJSONObject("effects")),
            sound = o.optString("sound"),
            state = map(o.optJSONObject("state")),
            scope = map(o.optJSONObject("scope")),
        )
    }

    fun effects(o: JSONObject?): PelviVelEffects {
        if (o == null) return PelviVelEffects.EMPTY
        val set = LinkedHashMap<String, Any?>()
        o.optJSONObject("set")?.let { s -> for (key in s.keys()) set[key] = value(s.opt(key)) }
        // "by" defaults to 1, and min/max stay null unless present; {"name":"n","by":5,"max":10}
        // adds 5 and caps at 10 with no floor.
        val inc = objects(o.optJSONArray("inc")).map {
            Increment(it.optString("name"), it.optDouble("by", 1.0),
                if (it.has("min")) it.optDouble("min") else null, if (it.has("max")) it.optDouble("max") else null)
        }
        val lists = objects(o.optJSONArray("lists")).map {
            val fields = LinkedHashMap<String, Any?>()
            it.optJSONObject("fields")?.let { f -> for (key in f.keys()) fields[key] = value(f.opt(key)) }
            // Item and index go through value, so an index written as 2 arrives as the Double 2.0.
            ListOp(it.optString("op"), it.optString("list"), value(it.opt("item")), value(it.opt("index")),
                it.optString("where"), fields, it.optString("unique"))
        }
        return PelviVelEffects(set, inc, strings(o.optJSONArray("toggle")), lists)
    }

    // JSON values as plain Kotlin values: numbers as Double, arrays as lists, objects as maps, and
    // {"calc": "expr"} as a PelviVelCalc.
    fun value(v: Any?): Any? = when (v) {
        null, JSONObject.NULL -> null
        is JSONObject -> if (v.length() == 1 && v.has("calc")) PelviVelCalc(v.optString("calc")) else map(v)
        is JSONArray -> (0 until v.length()).map { value(v.opt(it)) }
        is Number -> v.toDouble()
        else -> v
    }

    private fun map(o: JSONObject?): Map<String, Any> {
        if (o == null) return emptyMap()
        val out = LinkedHashMap<String, Any>()
        // Keys whose value is JSON null are left out.
        for (key in o.keys()) value(o.opt(key))?.let { out[key] = it }
        return out
    }

    /**
     * Blank or unparseable text gives null rather than Unspecified, so callers only need a null
     * check.
     */
    private fun color(o: JSONObject, key: String): Color? =
        o.optString(key).takeIf { it.isNotBlank() }?.let { parseHexColor(Color.Unspecified, it) }?.takeIf { it != Color.Unspecified }

    private fun strings(array: JSONArray?): List<String> =
        if (array == null) emptyList() else (0 until array.length()).map { array.optString(it) }

    /**
     * An entry that cannot be read as a number becomes 0.
     */
    private fun floats(array: JSONArray?): List<Float> =
        if (array == null) emptyList() else (0 until array.length()).map { array.optDouble(it, 0.0).toFloat() }

    /**
     * Non-object entries are dropped, so later items move to lower positions.
     */
    private fun objects(array: JSONArray?): List<JSONObject> =
        if (array == null) emptyList() else (0 until array.length()).mapNotNull { array.optJSONObject(it) }
}
