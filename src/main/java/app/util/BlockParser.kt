/*
 * Turns a JSON page description into a tree of lios blocks, bounding every collection, string and
 * number along the way. parsePage builds the root, parseBlocks walks an array and hands each
 * object to parseBlock, and the container types call parseBlocks again one level deeper. Recursion
 * depth and a one-element budget array shared by all those calls limit the size of the whole tree.
 * Filter names read per item wrap blocks in lios.Only, which filterByPlatform later resolves for a
 * single filter. Unknown or invalid entries come back as null and are dropped instead of failing
 * the parse.
 */
package app.util

import org.json.JSONArray
import org.json.JSONObject

object BlockParser {
    /**
     * Returns empty when raw is null or depth exceeds 4, so the tree holds at most five levels
     * (depth 0 to 4). budget is passed by reference to every recursive call, so decrementing it
     * counts objects across the whole tree, not just this array.
     */
    fun parseBlocks(raw: JSONArray?, depth: Int, budget: IntArray, maxCount: Int): List<lios.Block> {
        if (raw == null || depth > 4) return emptyList()
        val result = mutableListOf<lios.Block>()
        for (i in 0 until minOf(raw.length(), maxCount)) {
            // Once the shared budget hits zero, this loop stops and so does every later loop in
            // enclosing calls, because they test the same slot.
            if (budget[0] <= 0) break
            val item = raw.optJSONObject(i) ?: continue
            // Each JSON object is charged before parseBlock runs, even if it is then rejected. A
            // container is charged before its children, so a grid plus 24 children costs 25.
            budget[0] -= 1
            val block = parseBlock(item, depth, budget) ?: continue
            val whenRaw = item.opt("")
            // filters is null when the value is absent, JSON null or of another type. A string or
            // array becomes known BlockFilter keys, matched after trimming and lowercasing;
            // unknown names are dropped and duplicates merge in the set.
            val filters: Set<lios.BlockFilter>? = when (whenRaw) {
                null, JSONObject.NULL -> null
                is String -> listOf(whenRaw)
                is JSONArray -> List(whenRaw.length()) { whenRaw.optString(it) }
                else -> null
            }?.flatMap { name ->
                // "mobile" stands for both phones and tablets
                if (name.trim().lowercase() == "mobile") listOf(lios.BlockFilter.PHONE, lios.BlockFilter.TABLET)
                else listOfNotNull(lios.BlockFilter.all.firstOrNull { it.key == name.trim().lowercase() })
            }?.toSet()
            // No filter spec keeps the block ungated, and a spec with at least one recognized name
            // wraps it in Only. A spec whose names all fail to match gives null, so the block is
            // dropped rather than shown everywhere.
            val gated = if (filters == null) block else filters.takeIf { it.isNotEmpty() }?.let { lios.Only(it, block) }
            gated?.let { result.add(it) }
        }
        return result
    }

    /**
     * A present key goes through parseBoolean, so values such as 1, "yes" or JSON null disable the
     * item.
     */
    fun isEnabled(item: JSONObject): Boolean {
        // If the 'enabled' flag is missing, treat the block as enabled by default
        if (!item.has("enabled")) return true
        return parseBoolean(item.opt("enabled"))
    }

    /**
     * Only a real Boolean or the exact strings "true" and "false" are understood; "True", 1 or
     * null all give false.
     */
    fun parseBoolean(value: Any?): Boolean = when (value) {
        is Boolean -> value
        "true" -> true
        "false" -> false
        else -> false
    }

    /** Only blocks matching the given filter survive. */
    fun filterByPlatform(block: lios.Block, filter: lios.BlockFilter): lios.Block? = when (block) {
        is lios.Only -> if (filter in block.on) filterByPlatform(block.block, filter) else null
        is lios.Stack -> lios.Stack(block.children.mapNotNull { filterByPlatform(it, filter) }, block.gap)
        is lios.Row -> lios.Row(block.children.mapNotNull { filterByPlatform(it, filter) }, block.gap)
        is lios.Grid -> lios.Grid(block.children.mapNotNull { filterByPlatform(it, filter) }, block.columns)
        else -> block
    }

    /**
     * Any exception from malformed JSON inside the block is caught by runCatching, and the caller
     * gets null instead of a partial page. The top level takes at most 40 blocks from a shared
     * budget of 160 objects, and title and live text are each cut to 60 characters.
     */
    fun parsePage(text: String): lios.LiosUi? = runCatching {
        val root = JSONObject(text)
        val blocks = parseBlocks(root.optJSONArray("blocks"), 0, intArrayOf(160), 40)
        lios.LiosUi(root.optString("title").take(60), root.optString("live").replace(Regex(""), " ").trim().take(60), blocks)
    }.getOrNull()

    /**
     * Dispatches on the type string. Null means an unknown type or a missing required piece, such
     * as a valid id, options or non-empty children; parseBlocks skips it. depth and budget are
     * only used by the container branches.
     */
    fun parseBlock(item: JSONObject, depth: Int, budget: IntArray): lios.Block? = when (item.optString("type")) {
        "text", "note", "title" -> lios.Text(item.optString("text").take(4000), item.optString("type"))
        "status" -> lios.Status2(item.optString("text").take(200))
        "list" -> {
            val raw = item.optJSONArray("items")
            // The items array wins when present (first 100 entries). Otherwise the lines string is
            // split, blank pieces are removed and 100 are kept. Each item is then cut to 300
            // characters.
            val items = when {
                raw != null -> (0 until minOf(raw.length(), 100)).map { raw.optString(it) }
                else -> item.optString("lines").split(*charArrayOf()).filter { it.isNotBlank() }.take(100)
            }
                .map { it.take(300) }
            // An id that fails IDENTIFIER_PATTERN is blanked rather than rejecting the list, so
            // the items are still kept.
            lios.Items(if (lios.LiosUi.IDENTIFIER_PATTERN.matches(item.optString("")))  item.optString("") else "", items)
        }
        "progress" -> lios.Progress(item.optString("label").take(80), (when (val v = item.opt("value")) { is Number -> v.toInt(); is String -> v.toIntOrNull() ?: 0; else -> 0 }).coerceIn(0, 100))
        "choice" -> {
            val choiceId = item.optString("")
            val optionsRaw = item.optJSONArray("options")
            // A choice needs a valid id and an options array; otherwise the whole block is null.
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(choiceId) || optionsRaw == null) null else {
                // Only the first 6 entries are examined and invalid ones are dropped, so fewer
                // than 6 may remain. distinctBy keeps the first option with a repeated id, and
                // blank text falls back to the id.
                val options = (0 until minOf(optionsRaw.length(), 6)).mapNotNull { i ->
                    val option = optionsRaw.optJSONObject(i) ?: return@mapNotNull null
                    val optionId = option.optString("")
                    if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(optionId)) null
                    else lios.Option(optionId, option.optString("text").take(40).ifBlank { optionId })
                }.distinctBy { it.id }
                (if (options.isEmpty()) null else {
                    val label = item.optString("label").take(80)
                    val rawSelected = item.optString("selected")
                    // The selection survives only if it names a kept option. Otherwise it becomes
                    // empty, so it never points at a dropped or unknown option.
                    val selected = if (options.any { it.id == rawSelected }) rawSelected else ""
                    lios.Choice(choiceId, label, options, selected, isEnabled(item))
                })
            }
        }
        "row", "buttons" -> {
            val buttonsRaw = item.optJSONArray("buttons")
            // The with field is split on commas and trimmed, then reduced to valid identifiers,
            // deduplicated and capped at 4 before being rejoined. For example, x, y, x (all valid)
            // becomes x,y.
            val buttons = buttonsRaw?.let {
                (0 until minOf(it.length(), 6)).mapNotNull { i ->
                    val button = it.optJSONObject(i) ?: return@mapNotNull null
                    val buttonId = button.optString("")
                    if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(buttonId)) null
                    else lios.Button(
                        buttonId,
                        button.optString("text").take(30),
                        button.optString("with").split(',').map { it.trim() }.filter { lios.LiosUi.IDENTIFIER_PATTERN.matches(it) }.distinct().take(4).joinToString(","),
                        parseBoolean(button.opt("primary")),
                        isEnabled(button),
                        parseBoolean(button.opt("selected"))
                    )
                }
            } ?: emptyList()
            // A row whose buttons were all invalid is dropped entirely instead of being kept
            // empty.
            if (buttons.isEmpty()) null else lios.Buttons(buttons)
        }
        "chat" -> {
            val raw = item.optJSONArray("messages")
            // Up to 100 messages are read; entries that are not objects are skipped.
            val messages = raw?.let { (0 until minOf(raw.length(), 100)).mapNotNull { i ->
                raw.optJSONObject(i)?.let { m ->
                    lios.ChatLine(
                        m.optString("from").take(40),
                        m.optString("text").take(4000),
                        m.optBoolean(""))
                }
            } } ?: emptyList()
            // Unlike toggle or input, a chat with an invalid id is kept with its id blanked.
            val chatId = item.optString("")
            lios.Chat(
                if (lios.LiosUi.IDENTIFIER_PATTERN.matches(chatId)) chatId else "",
                messages)
        }
        "toggle" -> {
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(item.optString("")))  null else {
                val value = parseBoolean(item.opt("value"))
                lios.Toggle(item.optString(""), value, item.optString("label").take(80), isEnabled(item))
            }
        }
        "input" -> {
            val rawId = item.optString("")
            // lines defaults to 1 and is clamped to 1..10, so 25 becomes 10 and 0 becomes 1.
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(rawId)) null else
            lios.Input(
                item.optInt("lines", 1).coerceIn(1, 10),
                rawId,
                item.optString("value").take(4000),
                item.optString("hint").take(80))
        }
        "doc", "document" -> {
            // The value keeps up to 20000 characters; lines defaults to 8 and is clamped to 3..30.
            val id = item.optString("")
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(id)) null else
            lios.Doc(
                id,
                item.optString("value").take(20000),
                item.optString("hint").take(80),
                item.optInt("lines", 8).coerceIn(3, 30),
                parsePeers(item))
        }
        "grid" -> {
            // A number sets the same count for every filter, an object sets only the filter keys
            // it names, and any other value leaves the map empty. Every count is clamped to 1..6,
            // so 9 becomes 6.
            val columns = HashMap<lios.BlockFilter, Int>()
            when (val cols = item.opt("columns")) {
                is Number -> lios.BlockFilter.all.forEach { columns[it] = cols.toInt().coerceIn(1, 6) }
                is JSONObject -> lios.BlockFilter.all.forEach { if (cols.has(it.key)) columns[it] = cols.optInt(it.key).coerceIn(1, 6) }
            }
            // Children are parsed one level deeper against the same budget, at most 24 of them. A
            // grid with no surviving children is dropped.
            val children = parseBlocks(item.optJSONArray("children"), depth + 1, budget, 24)
            if (children.isEmpty()) null else lios.Grid(children, columns)
        }
        "column", "stack" -> {
            val children = parseBlocks(item.optJSONArray("children"), depth + 1, budget, 24)
            // gap defaults to 8 and is clamped to 0..32.
            if (children.isEmpty()) null else lios.Stack(children, item.optInt("gap", 8).coerceIn(0, 32))
        }
        "hstack" -> {
            val children = parseBlocks(item.optJSONArray("children"), depth + 1, budget, 24)
            if (children.isEmpty()) null else lios.Row(children, item.optInt("gap", 8).coerceIn(0, 32))
        }
        "board", "canvas" -> {
            val boardId = item.optString("")
            // The color must match HEX_COLOR_PATTERN after lowercasing, or 0x212121 is used. The
            // width is clamped to 1..40, and the stroke list is returned as a reversed view, so
            // the last JSON entry comes first.
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(boardId)) null else
            lios.Board(
                boardId,
                item.optString("color").lowercase().takeIf(lios.LiosUi.HEX_COLOR_PATTERN::matches)?.toInt(16) ?: 0x212121,
                item.optInt("width", 4).coerceIn(1, 40),
                (item.optJSONArray("objects")?.let { raw ->
                    (0 until raw.length()).mapNotNull { i ->
                        val platformFields = raw.optJSONArray(i) ?: return@mapNotNull null
                        // Each object is a JSON array: element 0 is its id (cut to 40 characters),
                        // and element 1 is a string split into at most three parts: color, width
                        // and point list.
                        val id = platformFields.optString(0).take(40)
                        val base = platformFields.optString(1).split(*charArrayOf(), limit = 3)
                        // toIntOrNull gives null for a non-numeric width, and null is not in
                        // 1..40, so such strokes are rejected along with a wrong part count or a
                        // bad color.
                        if (base.size != 3 || !lios.Stroke.HEX_COLOR_PATTERN.matches(base[0]) || base[1].toIntOrNull() !in 1..40) return@mapNotNull null
                        // Up to 2000 points are read, each as x,y with both values in 0..1000. For
                        // example, 5,7 is kept while 5,1001 or 5 alone is dropped. A stroke left
                        // with no points is discarded.
                        val points = base[2].split(*charArrayOf()).take(2000).mapNotNull { point ->
                            val comps = point.split(',')
                            val x = comps.getOrNull(0)?.toIntOrNull(); val y = comps.getOrNull(1)?.toIntOrNull()
                            if (x == null || y == null || x !in 0..1000 || y !in 0..1000) null else x to y
                        }
                        if (points.isEmpty()) null else lios.Stroke(id, base[0].toInt(16), base[1].toInt(), points)
                    }
                } ?: emptyList()).asReversed(),
                parsePeers(item))
        }
        "image" -> {
            // src must match IMAGE_PATH_PATTERN, and data is kept only at 1 to 1,500,000
            // characters. The image is dropped only when both end up empty.
            val src = item.optString("src").takeIf(lios.LiosUi.IMAGE_PATH_PATTERN::matches) ?: ""
            val data = item.optString("data").takeIf { it.length in 1..1_500_000 } ?: ""
            if (src.isEmpty() && data.isEmpty()) null else lios.Image(src, data)
        }
        "media" -> {
            val raw = item.optJSONArray("items")
            // Up to 24 entries are read, and any entry whose src fails IMAGE_PATH_PATTERN is
            // skipped. If none survive, the block is dropped; an invalid id is blanked.
            val items = raw?.let {
                (0 until minOf(it.length(), 24)).mapNotNull { i -> it.optJSONObject(i)?.let { p ->
                    p.optString("src").takeIf(lios.LiosUi.IMAGE_PATH_PATTERN::matches)?.let { src -> lios.MediaItem(src, p.optString("caption").take(80)) }
                } }
            } ?: emptyList()
            if (items.isEmpty()) null else {
                val mediaId = item.optString("")
                lios.Media(if (lios.LiosUi.IDENTIFIER_PATTERN.matches(mediaId)) mediaId else "", items)
            }
        }
        "video" -> {
            val videoId = item.optString("")
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(videoId)) null else
            lios.Video(videoId, item.optString("poster").takeIf(lios.LiosUi.IMAGE_PATH_PATTERN::matches) ?: "", item.optString("title").take(80))
        }
        "player" -> {
            val playerId = item.optString("")
            // A player needs both a valid id and a src matching AUDIO_PATH_PATTERN.
            val src = item.optString("src").takeIf(lios.LiosUi.AUDIO_PATH_PATTERN::matches)
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(playerId) || src == null) null else
            lios.PlayerInfo(
                playerId,
                src,
                item.optString("title").take(80))
        }
        "permission" -> {
            val id = item.optString("")
            val capabilityName = item.optString("capability")
            // A null result from permKeyById drops the whole permission block.
            val capability = lios.CatalogStorage.permKeyById(capabilityName)
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(id) || capability == null) null else {
                val reason = item.optString("reason").take(200)
                val buttonLabel = item.optString("button").take(30).ifBlank { "" }
                lios.Permission(
                    id,
                    capability,
                    reason,
                    buttonLabel)
            }
        }
        "gesture" -> {
            val id = item.optString("")
            // height defaults to 200 and is clamped to 80..600.
            if (!lios.LiosUi.IDENTIFIER_PATTERN.matches(id)) null else lios.Gesture(
                item.optInt("height", 200).coerceIn(80, 600), id,
                item.optString("label").take(80))
        }
        else -> null
    }

    /**
     * Reads at most 8 peers and skips entries that are not objects. Names are cut to 40 characters
     * and roles to 16.
     */
    fun parsePeers(item: JSONObject): List<lios.Peer> {
        val peersRaw = item.optJSONArray("peers") ?: return emptyList()
        return (0 until minOf(peersRaw.length(), 8)).mapNotNull { i ->
            val peer = peersRaw.optJSONObject(i) ?: return@mapNotNull null
            // presence may be a nested JSON string
            val presenceStr = peer.optString("presence")
            // An empty presence string skips parsing. Malformed nested JSON is caught by
            // runCatching, so typing becomes false instead of failing the surrounding page.
            val typing = if (presenceStr.isNotEmpty()) {
                runCatching {
                    val presence = JSONObject(presenceStr)
                    presence.optBoolean("typing")
                }.getOrDefault(false)
            } else false
            lios.Peer(
                peer.optString("name").take(40),
                peer.optBoolean(""),
                typing,
                peer.optString("role").take(16),
                peer.optBoolean("muted"))
        }
    }
}
