/*
 * Turns a restricted TOML subset into nested maps, and from those builds the app's JSON manifest
 * and a map of capability reasons. parseToml does all the syntax work line by line. It returns a
 * root map whose values are always per-table LinkedHashMaps, and the key-less table is created up
 * front under "". toManifestJson and parseReasons then read named tables from that map and check
 * each value's type, using permissionsFor to turn permission keys into capabilities. Every failure
 * is thrown as AppException or its TomlSyntaxException subtype, so a caller gets a complete result
 * or nothing.
 */
package app.manifest

import app.json.LenientJsonParser
import lios.AppCapability
import lios.AppException
import org.json.JSONArray
import org.json.JSONObject

object TomlParser {

    private val bareKeyPattern = Regex("^[A-Za-z0-9_-]+$")

    /**
     * Names must start with a lowercase letter, so no header can name the "" table that holds keys
     * written before the first header.
     */
    private val tableNamePattern = Regex("^[a-z][a-z0-9_]*$")

    /**
     * Краткие имена возможностей, допустимые в `[permissions]` и `[reasons]`.
     */
    private val permissionAliases: Map<String, List<AppCapability>> = mapOf(
        "camera" to listOf(AppCapability.CAMERA_CAPTURE),
        "microphone" to listOf(AppCapability.MICROPHONE_RECORD),
        "microphone_capture" to listOf(AppCapability.MICROPHONE_RECORD),
        "microphone.capture" to listOf(AppCapability.MICROPHONE_RECORD),
        "location" to listOf(AppCapability.LOCATION_REQUEST),
        "internet" to listOf(AppCapability.NETWORK_INTERNET),
        "file_selected" to listOf(AppCapability.FILE_OPEN_SELECTED, AppCapability.FILE_SAVE_SELECTED),
    )

    /**
     * Возможности, которыми описывается заявленное в `[permissions]` имя:
     * краткая форма, иначе поиск по имени как есть и с «.» вместо «_».
     * Пусто — имя неизвестно.
     */
    fun permissionsFor(key: String): List<AppCapability> =
        permissionAliases[key]
            ?: listOfNotNull(AppCapability.find(key) ?: AppCapability.find(key.replace('_', '.')))

    // --- Парсер ---

    /**
     * Разбирает TOML: таблицы `[имя]` и пары `ключ = значение`, по одной на строке.
     * Массивы таблиц `[[x]]` и точечные ключи отвергаются. Ключи до первой таблицы
     * попадают в таблицу с пустым именем. Текст — не длиннее 64 КБ.
     */
    fun parseToml(text: String): LinkedHashMap<String, Any> {
        // The limit counts UTF-16 characters, not bytes: 65536 characters pass, and 65537 throw
        // before any parsing.
        if (text.length > 65536) throw AppException("TOML длиннее 64 КБ")
        val root = LinkedHashMap<String, Any>()
        @Suppress("UNCHECKED_CAST")
        var table = root.getOrPut("") { LinkedHashMap<String, Any>() } as MutableMap<String, Any>
        var lineNo = 0

        for (raw in text.lines()) {
            lineNo++
            val line = raw.trim()
            // Only whole-line comments are skipped here; a trailing "#" after a header or value is
            // allowed by the checks at 65 and 104.
            if (line.isEmpty() || line.startsWith("#")) continue

            if (line.startsWith("[")) {
                // close is the first ']', so "[a]b]" gets the name "a" and the tail "b]", which is
                // then rejected as trailing text.
                val close = line.indexOf(']')
                if (close < 0) throw TomlSyntaxException(lineNo, "не закрыта таблица")
                // This is tested after the close check, so "[[x" reports an unclosed table rather
                // than the array-of-tables message.
                if (line.startsWith("[[")) {
                    throw TomlSyntaxException(lineNo, "массивы таблиц не поддерживаются")
                }
                val name = line.substring(1, close).trim()
                val tail = line.substring(close + 1).trim()
                if (tail.isNotEmpty() && !tail.startsWith("#")) {
                    throw TomlSyntaxException(lineNo, "лишнее после таблицы")
                }
                if (!tableNamePattern.matches(name)) {
                    throw TomlSyntaxException(
                        lineNo,
                        "имя таблицы «$name» — строчные латинские буквы, цифры и «_»",
                    )
                }
                // Duplicates are checked across the whole document, so a second "[app]" fails even
                // if the first one was empty.
                if (root.containsKey(name)) {
                    throw TomlSyntaxException(lineNo, "таблица [$name] повторяется")
                }
                table = LinkedHashMap()
                root[name] = table
                continue
            }

            // The key scan and the value parsing below share this parser's position p.pos.
            val p = LenientJsonParser(line, lineNo)
            val key = if (p.pos < line.length && line[p.pos] == '"') {
                // A quoted key may hold any characters, dots included, but must not be empty.
                p.parseString().also { if (it.isEmpty()) p.fail("пустой ключ") }
            } else {
                val start = p.pos
                // The scan stops at the first character that is not an ASCII letter, digit, "_" or
                // "-"; the code < 128 test excludes non-Latin letters that isLetterOrDigit
                // accepts. For "name = 1" it stops at the space, giving "name".
                while (p.pos < line.length && (line[p.pos].isLetterOrDigit() || line[p.pos] == '_' || line[p.pos] == '-') && line[p.pos].code < 128) {
                    p.pos += 1
                }
                val bare = line.substring(start, p.pos)
                // The scan can only collect allowed characters, so this fails only when nothing
                // was consumed, as for a line "= 1".
                if (!bareKeyPattern.matches(bare)) {
                    p.fail("ключ — латиница, цифры, «_», «-» или строка в кавычках")
                }
                // For "a.b = 1" the scan takes "a" and then meets '.', so the error names dotted
                // keys rather than a missing "=".
                if (p.pos < line.length && line[p.pos] == '.') {
                    p.fail("точечные ключи не поддерживаются — возьмите ключ в кавычки")
                }
                bare
            }
            p.skipWhitespace()
            p.expect('=')
            p.skipWhitespace()
            // The value's Kotlin type comes from this parser; the readers below expect Long for
            // integers, Boolean, String or List.
            val value = p.parseValue()
            p.skipWhitespace()
            // After the value only the end of the line or a comment may follow, so "x = 1 2"
            // fails.
            if (p.pos < line.length && line[p.pos] != '#') {
                p.fail("лишнее после значения")
            }
            // Duplicates are checked per table, so the same key under two different headers is
            // allowed.
            if (table.containsKey(key)) {
                throw TomlSyntaxException(lineNo, "ключ «$key» повторяется")
            }
            table[key] = value
        }
        return root
    }

    // --- Манифест ---

    /**
     * `[reasons]` — обоснования возможностей. Возвращаем map возможность→причина;
     * каждая возможность должна быть в [declared].
     */
    fun parseReasons(toml: String, declared: List<AppCapability>): LinkedHashMap<AppCapability, String> {
        val tables = parseToml(toml)
        val reasons = LinkedHashMap<AppCapability, String>()
        // Root values are always tables, so the cast only tells a present table from a missing
        // one; without [reasons] the result is empty.
        val reasonTable = tables["reasons"] as Map<String, Any>? ?: emptyMap()
        for ((key, raw) in reasonTable) {
            val cap = raw as? String
                ?: throw AppException("permissions.toml: $key — строка")
            val trimmed = cap.trim()
            // The 1-to-200 rule applies to the trimmed text, and the trimmed text is what gets
            // stored.
            if (trimmed.isEmpty() || trimmed.length > 200) {
                throw AppException("permissions.toml: $key — от 1 до 200 знаков")
            }
            val resolved = permissionsFor(key)
            if (resolved.isEmpty()) {
                throw AppException("permissions.toml: неизвестная возможность $key")
            }
            // One key may expand to several capabilities: "file_selected" stores the same reason
            // for both file capabilities.
            for (capability in resolved) {
                // A reason for an undeclared capability fails the whole file rather than being
                // dropped.
                if (capability !in declared) {
                    throw AppException("permissions.toml объясняет ${capability.id}, но в манифесте его нет")
                }
                // If two keys resolve to the same capability, such as "microphone" and
                // "microphone_capture", the later reason replaces the earlier one.
                reasons[capability] = trimmed
            }
        }
        return reasons
    }

    /**
     * A missing key throws when it is required and gives null otherwise. A present value of any
     * other type always throws, even for optional fields.
     */
    fun readStringField(
        table: Map<String, Any>,
        section: String,
        key: String,
        required: Boolean,
    ): String? {
        // The return inside the elvis leaves the function, so value is non-null below.
        val value = table[key] ?: if (required) {
            throw AppException("manifest.toml: нет [$section] $key")
        } else {
            return null
        }
        return value as? String ?: throw AppException("manifest.toml: [$section] $key — строка")
    }

    /**
     * Преобразует manifest.toml (`[app]`/`[runtime]`/`[permissions]`/`[network]`/
     * `[background]`/`[resources]`) в JSON-манифест.
     */
    fun toManifestJson(toml: String): JSONObject {
        val tables = parseToml(toml)
        val app = tables["app"] as Map<String, Any>?
            ?: throw AppException("manifest.toml: нет таблицы [app]")
        val runtime = tables["runtime"] as Map<String, Any>? ?: emptyMap()

        val out = JSONObject()
            .put("id", readStringField(app, "app", "id", true))
            .put("name", readStringField(app, "app", "name", true))
            .put("version", readStringField(app, "app", "version", true))
            // Среда выполнения по умолчанию — garrotec-1.
            .put("runtime", readStringField(runtime, "runtime", "env", false) ?: "garrotec-1")

        // security_version — обязательное целое от 0 до 1000000.
        val sv = app["security_version"]?.let {
            // Integers must be Long values from the parser, so a quoted number fails.
            it as? Long ?: throw AppException("manifest.toml: [app] security_version — целое число")
        } ?: throw AppException("manifest.toml: нет [app] security_version")
        // The range is inclusive: 0 and 1000000 pass, while -1 and 1000001 throw.
        if (sv !in 0..1_000_000) {
            throw AppException("security_version — от 0 до 1000000")
        }
        out.put("security_version", sv)

        readStringField(app, "app", "description", false)?.let { out.put("description", it) }
        readStringField(app, "app", "icon", false)?.let { out.put("icon", it) }
        readStringField(app, "app", "session", false)?.let { out.put("session", it) }
        readStringField(runtime, "runtime", "min_lios", false)?.let { out.put("min_lios", it) }
        // Unlike the optional fields above, entry is always written and defaults to "app.wasm".
        out.put("entry", readStringField(runtime, "runtime", "entry", false) ?: "app.wasm")

        // [permissions]: каждая возможность — имя или краткая форма, значение true/false.
        val requested = linkedSetOf<AppCapability>()
        val permissions = tables["permissions"] as Map<String, Any>? ?: emptyMap()
        for ((capability, raw) in permissions) {
            // A false entry is still checked for a known name but adds nothing.
            val want = raw as? Boolean
                ?: throw AppException("manifest.toml: [permissions] $capability — true или false")
            val resolved = permissionsFor(capability)
            if (resolved.isEmpty()) {
                throw AppException("Неизвестная возможность: $capability")
            }
            // requested is a linked set, so aliases of the same capability collapse and first-seen
            // order is kept.
            if (want) requested.addAll(resolved)
        }
        // permissions is always written, possibly as an empty array.
        out.put("permissions", JSONArray(requested.map { it.id }))

        // [network] — список разрешённых хостов.
        (tables["network"] as Map<String, Any>?)?.get("hosts")?.let { rawHosts ->
            val hosts = (rawHosts as? List<*>)?.map {
                // A non-list hosts value and a non-string element both throw the same message;
                // without hosts, no network_hosts key is written.
                it as? String ?: throw AppException("manifest.toml: [network] hosts — список строк")
            } ?: throw AppException("manifest.toml: [network] hosts — список строк")
            out.put("network_hosts", JSONArray(hosts))
        }

        // [background] — фоновое исполнение; списки переходят в массивы JSON.
        (tables["background"] as Map<String, Any>?)?.let { background ->
            val js = JSONObject()
            for ((key, value) in background) {
                // Background values pass through without type checks; only lists are wrapped.
                js.put(key, if (value is List<*>) JSONArray(value) else value)
            }
            out.put("background", js)
        }

        // [resources] — целочисленные квоты.
        (tables["resources"] as Map<String, Any>?)?.let { resources ->
            val js = JSONObject()
            for ((key, value) in resources) {
                // Each quota must be an integer, with no range check.
                val number = value as? Long
                    ?: throw AppException("manifest.toml: [resources] $key — целое число")
                js.put(key, number)
            }
            out.put("resources", js)
        }

        return out
    }
}
