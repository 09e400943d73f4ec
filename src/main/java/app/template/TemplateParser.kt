/*
 * Builds the app descriptor from a JSON root by walking the "screens" object and turning each
 * entry into a Screen whose blocks come from its "blocks" array. The sets below act as whitelists:
 * any block, field or button kind not listed is dropped, and any style, look, ratio, layout or
 * theme not listed falls back to a fixed default. The only state is these sets, which parse reads
 * but never changes. Once the screens are built, the start screen, theme and accent are resolved
 * against them.
 */
package app.template

import org.json.JSONObject

/**
 * Парсер приложения-описателя. Любое неизвестное поле игнорируется: старый клиент
 * на новом файле рендерит то, что понимает, и не падает.
 */
object TemplateParser {

    /**
     * Kinds checked before the when below, so a block whose kind is missing from this set never
     * reaches a constructor.
     */
    val blockKinds = setOf("text", "note", "image", "list", "form", "buttons", "poll", "invoice")
    val fieldKinds = setOf("text", "longtext", "number", "date", "choice", "phone",
        "email", "address", "photo")
    /**
     * A button whose action is outside this set is dropped, and the rest of the block is still
     * parsed.
     */
    val buttonActions = setOf("screen", "submit", "vote", "pay", "close", "contact")
    val themes = setOf("default", "night", "paper", "forest", "sunset", "mono")
    val layouts = setOf("list", "cards")
    val textStyles = setOf("normal", "title", "lead", "quote")
    val buttonLooks = setOf("filled", "outline")
    val imageRatios = setOf("wide", "square", "tall")

    /**
     * A missing or non-object "screens" gives an empty map, so the start fallback below has no key
     * to take.
     */
    fun parse(root: JSONObject): AppDescriptor {
        val screensJson = root.optJSONObject("screens") ?: JSONObject()
        // Screens are stored in the order keys() yields them, which decides which screen is first
        // when "start" is blank.
        val screens = linkedMapOf<String, Screen>()
        for (key in screensJson.keys()) {
            val s = screensJson.optJSONObject(key) ?: continue
            val blocks = arrayListOf<Block>()
            val bl = s.optJSONArray("blocks")
            // A missing "blocks" array gives zero iterations, so the screen is still added with no
            // blocks.
            for (i in 0 until (bl?.length() ?: 0)) {
                val b = bl?.optJSONObject(i) ?: continue
                val kind = b.optString("kind")
                if (kind !in blockKinds) continue   // старый клиент блок нового вида пропускает
                blocks += when (kind) {
                    "text" -> TextBlock(
                        text = b.optString("text"),
                        style = b.optString("style").takeIf { it in textStyles } ?: "normal",
                    )
                    "list" -> ListBlock(source = b.optString("source"))
                    "image" -> ImageBlock(
                        mediaId = b.optString("media_id"),
                        ratio = b.optString("ratio").takeIf { it in imageRatios } ?: "wide",
                    )
                    "note" -> CaptionBlock(text = b.optString("text"))
                    "poll" -> {
                        // Blank poll options are dropped, so ["Yes", " ", "No"] gives two options.
                        val opts = mutableListOf<String>()
                        val oa = b.optJSONArray("options")
                        for (j in 0 until (oa?.length() ?: 0)) {
                            oa?.optString(j)?.takeIf { it.isNotBlank() }?.let { opts += it }
                        }
                        BulletListBlock(question = b.optString("question"), options = opts)
                    }
                    "invoice" -> InvoiceBlock(
                        amount = b.optString("amount"),
                        currency = b.optString("currency").ifBlank { "₽" },
                        platform = b.optString("provider", "platform") == "platform",
                    )
                    "buttons" -> {
                        // A button is kept only if its action is known, its url is blank and its
                        // label is not blank, checked in that order.
                        val buttons = mutableListOf<ButtonItem>()
                        val ba = b.optJSONArray("buttons")
                        for (j in 0 until (ba?.length() ?: 0)) {
                            val bt = ba?.optJSONObject(j) ?: continue
                            val action = bt.optString("action")
                            if (action !in buttonActions) continue
                            // Кнопки со ссылкой и кнопки без подписи пропускаются.
                            if (bt.optString("url").isNotBlank()) continue
                            val label = bt.optString("label")
                            if (label.isBlank()) continue
                            buttons += ButtonItem(label, bt.optString("hint"), action, bt.optString("screen"))
                        }
                        ButtonsBlock(look = b.optString("look").takeIf { it in buttonLooks } ?: "filled", buttons)
                    }
                    "form" -> {
                        val fields = mutableListOf<FormField>()
                        val fa = b.optJSONArray("fields")
                        for (j in 0 until (fa?.length() ?: 0)) {
                            val f = fa?.optJSONObject(j) ?: continue
                            val fKind = f.optString("kind")
                            if (fKind !in fieldKinds) continue
                            // Поле без подписи получает подпись по умолчанию.
                            val label = f.optString("label").ifBlank { "Поле" }
                            // Unlike poll options, form field options keep blank strings, so ["A",
                            // ""] stays two entries.
                            val opts = arrayListOf<String>()
                            val oa = f.optJSONArray("options")
                            for (k in 0 until (oa?.length() ?: 0)) oa?.optString(k)?.let { opts += it }
                            fields += FormField(fKind, label, hint = f.optString("hint"), opts)
                        }
                        FormBlock(fields)
                    }
                    else -> continue
                }
            }
            // Every object-valued screen entry produces a Screen, even when all of its blocks were
            // skipped.
            screens[key] = Screen(
                title = s.optString("title"),
                layout = s.optString("layout").takeIf { it in layouts } ?: "list",
                blocks = blocks,
            )
        }
        // Если стартовый экран не задан, берётся первый.
        val start = root.optString("start").ifBlank { screens.keys.firstOrNull() ?: "" }
        // The accent is read with -1 as the default and kept only within 0..359, so 120 stays 120
        // while 400 or a missing value becomes null.
        return AppDescriptor(
            title = root.optString("title").ifBlank { "Приложение" },
            about = root.optString("about"),
            start = start,
            theme = root.optString("theme").takeIf { it in themes } ?: "default",
            accent = root.optInt("accent", -1).takeIf { it in 0..359 },
            screens = screens,
        )
    }
}
