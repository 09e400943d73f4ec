/*
 * Builds the key rows for each keyboard page and turns them into positioned key boxes. rows()
 * assembles three character rows plus a bottom row from buildLayout for a LayoutType, with
 * makeKeys supplying each key's hint and hold-menu alternates. layoutRows then converts those rows
 * into KeyBoxes sized by weight, and findBoxAt maps a touch point back to one of those boxes.
 */
package keyboard

/** Key sets, the bottom row and the key-box geometry of the keyboard. */
public object KeyboardLayouts {
    /**
     * Each character of a value string becomes one separate alternate in makeKeys.
     */
    public val CYRILLIC_VARIANTS: Map<Char, String> = mapOf(
        'е' to "ё",
        'ь' to "ъ",
        'х' to "ъ",
    )

    public val ACCENT_VARIANTS: Map<Char, String> = mapOf(
        'e' to "éèêë",
        'a' to "àáâäå",
        'o' to "óòôöø",
        'u' to "úùûü",
        'i' to "íìîï",
        'c' to "ç",
        'n' to "ñ",
        's' to "ß",
        'y' to "ÿ",
    )

    /**
     * The alternates list repeats the key's own label first.
     */
    public val PUNCTUATION_KEY = Key(KeyType.CHAR, ".", alternates = listOf(".", ",", "!", "?", "…", ":", ";", "-", "\"", "(", ")"))
    public val COMMA_KEY = Key(KeyType.CHAR, ",", alternates = listOf(",", "'", "\"", "«", "»", "—"))

    /**
     * A true flag puts the "?123" SYMBOLS switch on letter pages; false puts the "АБВ" LETTERS
     * switch on symbol pages. The weight-0 space key is auto-sized by layoutRows.
     */
    public fun buildLayout(symbols: Boolean): KeyRow =
        KeyRow(
            listOf(
                if (symbols) {
                    Key(KeyType.SYMBOLS, "?123", weight = 1.5f)
                } else {
                    Key(KeyType.LETTERS, "АБВ", weight = 1.5f)
                },
                COMMA_KEY,
                Key(KeyType.EMOJI, "☺"),
                Key(KeyType.SPACE, " ", weight = 0f),
                PUNCTUATION_KEY,
                Key(KeyType.SEND, "", weight = 2f),
            ),
        )


    /** The key rows of a page, top to bottom: three rows of keys and the bottom row. */
    public fun rows(layout: LayoutType): List<KeyRow> = when (layout) {
        LayoutType.RU -> listOf(
            KeyRow(makeKeys("йцукенгшщзх", "1234567890", CYRILLIC_VARIANTS)),
            KeyRow(makeKeysWithDefaults("фывапролджэ", CYRILLIC_VARIANTS)),
            KeyRow(listOf(Key(KeyType.SHIFT)) + makeKeysWithDefaults("ячсмитьбю", CYRILLIC_VARIANTS) + Key(KeyType.BACKSPACE)),
            buildLayout(true),
        )
        LayoutType.EN -> listOf(
            KeyRow(makeKeys("qwertyuiop", "1234567890", ACCENT_VARIANTS)),
            KeyRow(makeKeysWithDefaults("asdfghjkl", ACCENT_VARIANTS)),
            KeyRow(listOf(Key(KeyType.SHIFT, weight = 1.5f)) + makeKeysWithDefaults("zxcvbnm", ACCENT_VARIANTS) + Key(KeyType.BACKSPACE, weight = 1.5f)),
            buildLayout(true),
        )
        LayoutType.SYMBOLS -> listOf(
            KeyRow(makeKeysWithDefaults("1234567890")),
            KeyRow(makeKeysWithDefaults("@#₽_&-+()/")),
            KeyRow(listOf(Key(KeyType.SYMBOLS_MORE, "=\\<", weight = 1.5f)) + makeKeysWithDefaults("*\"':;!?") + Key(KeyType.BACKSPACE, weight = 1.5f)),
            buildLayout(false),
        )
        LayoutType.SYMBOLS_MORE -> listOf(
            KeyRow(makeKeysWithDefaults("~`|•√π÷×¶∆")),
            KeyRow(makeKeysWithDefaults("£€$¢^°={}\\")),
            KeyRow(listOf(Key(KeyType.SYMBOLS, "?123", weight = 1.5f)) + makeKeysWithDefaults("%©®™✓[]") + Key(KeyType.BACKSPACE, weight = 1.5f)),
            buildLayout(false),
        )
    }

    /**
     * Example: for "qwertyuiop" with "1234567890", the 'e' key gets hint "3" and alternates
     * ["3","é","è","ê","ë"].
     */
    public fun makeKeys(
        cyrillic: String,
        accents: String,
        variants: Map<Char, String>,
    ): MutableList<Key> = cyrillic.indices.map { i ->
        val ch = cyrillic[i]
        // Past the end of accents, or when accents is empty, the hint is "", and ifBlank drops it
        // from the alternates.
        val accent = accents.getOrNull(i)?.toString().orEmpty()
        val alts = variants[ch].orEmpty().map { it.toString() }
        // Hold menu: the key's own accented variant first, then its mapped variants.
        Key(KeyType.CHAR, ch.toString(), hint = accent, alternates = listOfNotNull(accent.ifBlank { null }) + alts)
    }.toMutableList()

    public fun makeKeysWithDefaults(cyrillic: String, variants: Map<Char, String> = emptyMap()): MutableList<Key> =
        makeKeys(cyrillic, accents = "", variants = variants)

    /** Locate the key box under a point, with nearest-key fallback for empty space. */
    public fun findBoxAt(x: Float, y: Float, boxes: List<KeyBox>): KeyBox? {
        // The ranges are inclusive, so a point on a shared edge goes to the first box in the list.
        boxes.firstOrNull { x in it.left..it.right && y in it.top..it.bottom }?.let { return it }
        // This check is needed because minBy throws on an empty list.
        if (boxes.isEmpty()) return null
        // The fallback picks the row whose vertical centre is nearest y, so points in the gaps
        // between keys still resolve to a key.
        val row = boxes.minBy { kotlin.math.abs((it.top + it.bottom) / 2f - y) }.row
        return boxes.filter { it.row == row }.minByOrNull { kotlin.math.abs(it.centerX() - x) }
    }

    /** Weighted row layout, centred, single key height. */
    public fun layoutRows(
        rows: List<KeyRow>,
        totalWidth: Float,
        keyHeight: Float,
        keyGap: Float,
        rowGap: Float,
        topOffset: Float,
    ): MutableList<KeyBox> {
        // All main rows share one unit width (the widest main row) so keys line up.
        val rowSum = { r: KeyRow -> r.keys.sumOf { it.weight.toDouble() }.toFloat() }
        val unitsPerLine = rows.maxOf { rowSum(it).coerceAtLeast(1f) }
        // Rows with any weight-0 key are left out, so the stretchable bottom row does not set the
        // unit width.
        val mainRows = rows.filter { r -> r.keys.none { it.weight == 0f } }
        // unitsPerLine is used only when every row has an auto-sized key.
        val refUnits = if (mainRows.isNotEmpty()) mainRows.maxOf(rowSum) else unitsPerLine
        val unit = totalWidth / refUnits

        val out = mutableListOf<KeyBox>()
        rows.forEachIndexed { ri, row ->
            val rSum = rowSum(row)
            val autos = row.keys.count { it.weight == 0f }
            // Example: with refUnits 10 and the other keys summing to 6.5, the space key gets 3.5
            // units. The floor of 1 keeps auto keys visible even when a row is already full.
            val autoUnit = if (autos > 0) ((refUnits - rSum) / autos).coerceAtLeast(1f) else 0f
            val rowW = (rSum + autos * autoUnit) * unit
            // A row wider than totalWidth gets a negative start and overflows on both sides.
            var x = (totalWidth - rowW) / 2f
            val top = topOffset + ri * (keyHeight + rowGap)
            for (key in row.keys) {
                val u = if (key.weight == 0f) autoUnit else key.weight
                val w = u * unit
                // Each box is inset by half of keyGap on each side, while x advances by the full
                // width. The gaps therefore fall outside every box and are handled by findBoxAt's
                // fallback.
                out += KeyBox(key, ri, x + keyGap / 2, top, x + w - keyGap / 2, top + keyHeight)
                x += w
            }
        }
        return out
    }
}
