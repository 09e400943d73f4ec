/*
 * Checks and unpacks a signed .lapp package (a zip archive) and returns its contents as
 * BundleFiles, throwing AppException when the package is refused. readPackage reads each entry
 * under per-kind size and count limits, then branches on the presence of manifest.toml. Packages
 * with manifest.toml go through verifyV4, which records each passed check as a Step and stops at
 * the first failure. Packages with manifest.json are checked inline against a signature over
 * manifest and module digests. checkSecurityVersion is separate and compares an already built
 * bundle against an installed security version.
 */
package lios

import app.manifest.TomlParser
import org.json.JSONObject
import app.util.LengthPrefixedReader
import app.util.ManifestParser
import abi.ModuleValidator
import com.dylibso.chicory.wasm.Parser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.zip.ZipInputStream

/** Проверяет подпись и целостность пакета. */
object LappVerifier {

    /**
     * Cap on the compressed input. At 8 * 1024 * 1024 = 8388608 bytes, the message at the top of
     * readPackage prints 8388608 / 1048576 = 8 МБ.
     */
    const val MAX_PACKAGE_SIZE = 8 * 1024 * 1024
    const val MAX_WASM_SIZE = 4 * 1024 * 1024
    const val MAX_PERMISSIONS_TOML_SIZE = 256 * 1024
    const val MAX_ASSET_SIZE = 2 * 1024 * 1024
    /**
     * Cap on the sum of all unpacked entries. It can exceed MAX_PACKAGE_SIZE because entries are
     * counted after decompression.
     */
    const val MAX_TOTAL_SIZE = 16 * 1024 * 1024
    /**
     * Counts only entries matching the asset, ui, common or platform patterns. Manifests, hashes,
     * keys and wasm files do not count.
     */
    const val MAX_ASSET_COUNT = 128

    /** Откат запрещён: версия безопасности пакета должна быть не ниже уже бывшей на устройстве. */
    fun checkSecurityVersion(pkg: BundleFiles, installedVersion: Long) {
        val m = pkg.manifest
        // Equal versions pass. With installed 5, a package at 5 is accepted and one at 4 throws.
        if (m.securityVersion < installedVersion) {
            throw AppException(
                "Откат запрещён: у «${m.name}» версия безопасности ${m.securityVersion}, " +
                "а на этом устройстве уже была $installedVersion"
            )
        }
    }

    /** Короткий отпечаток ключа: первые 16 знаков hex от SHA-256. */
    fun fingerprint(publicKey: ByteArray): String {
        // SHA-256 gives 32 bytes, which is 64 hex characters, so the fingerprint is the first 8
        // bytes of the digest. trustedFingerprints entries must use this same 16-character
        // lowercase form to match.
        return toHex(sha256(publicKey)).take(16)
    }

    /**
     * Two lowercase digits per byte, with negative bytes printed as unsigned: 0x0A becomes "0a"
     * and -1 becomes "ff".
     */
    fun toHex(data: ByteArray): String = data.joinToString("") { "%02x".format(it) }

    /** Проверяет заголовок WebAssembly (\0asm). */
    private fun isWasmModule(bytes: ByteArray): Boolean =
        bytes.size >= 8 &&
            bytes[0] == 0x00.toByte() && bytes[1] == 0x61.toByte() &&
            bytes[2] == 0x73.toByte() && bytes[3] == 0x6D.toByte()

    /** Читает .lapp и проверяет подпись. Бросает AppException, если пакет не принят. */
    fun readPackage(bytes: ByteArray, trustedFingerprints: Set<String>): BundleFiles {
        // Checked before unzipping, so oversized input never reaches ZipInputStream.
        if (bytes.size > MAX_PACKAGE_SIZE) throw AppException("Пакет больше ${MAX_PACKAGE_SIZE / (1024 * 1024)} МБ")
        val files = mutableMapOf<String, ByteArray>()
        var totalBytes = 0L
        var assetCount = 0
        try {
            ZipInputStream(ByteArrayInputStream(bytes)).use { zin ->
                while (true) {
                    val entry = zin.nextEntry ?: break
                    val name = entry.name
                    // Directory entries and repeated names are refused outright.
                    if (entry.isDirectory) throw AppException("Папка в пакете: $name")
                    if (files.containsKey(name)) throw AppException("Файл повторяется: $name")

                    // Picks a size cap from the entry name. Required JSON files and wasm paths get
                    // MAX_WASM_SIZE, required TOML files get MAX_PERMISSIONS_TOML_SIZE, and
                    // asset-like paths get MAX_ASSET_SIZE. Any other name rejects the whole
                    // package.
                    val limit = when {
                        name in BundleFiles.REQUIRED_FILES_JSON || BundleFiles.WASM_PATH_PATTERN.matches(name) -> MAX_WASM_SIZE
                        name in BundleFiles.REQUIRED_FILES_TOML ->
                            MAX_PERMISSIONS_TOML_SIZE
                        BundleFiles.ASSET_PATH_PATTERN.matches(name) ||
                            BundleFiles.UI_PATH_PATTERN.matches(name) ||
                            BundleFiles.COMMON_PATH_PATTERN.matches(name) ||
                            BundleFiles.PLATFORM_PATH_PATTERN.matches(name) -> {
                            // Any name containing ".." is refused here, even if it matches one of
                            // the path patterns.
                            if (name.contains("..")) {
                                throw AppException("Лишний файл в пакете: $name")
                            }
                            // The counter is raised before the comparison, so the 129th asset-like
                            // entry throws.
                            if (++assetCount > MAX_ASSET_COUNT) throw AppException("Ресурсов больше $MAX_ASSET_COUNT")
                            MAX_ASSET_SIZE
                        }
                        else -> throw AppException("Лишний файл в пакете: $name")
                    }
                    // Читаем под лимит и не больше — entry.size в zip ненадёжен.
                    val out = ByteArrayOutputStream()
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val read = zin.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        // Stops reading once more than limit + 1 bytes are held. Memory per entry
                        // then stays near the limit plus one buffer, and the size check below
                        // still sees the overflow.
                        if (out.size() > limit + 1) break
                    }
                    val data = out.toByteArray()
                    if (data.size > limit) throw AppException("$name слишком большой")

                    files[name] = data
                    totalBytes += data.size
                    // The running total of unpacked bytes is checked after each entry. A package
                    // fails as soon as the sum passes 16 MiB.
                    if (totalBytes > MAX_TOTAL_SIZE) throw AppException("Пакет распаковывается слишком большим")
                }
            }
        } catch (e: AppException) {
            // AppException messages from inside the loop are passed through unchanged. Any other
            // failure, such as a zip format error, becomes the generic "corrupted" message.
            throw e
        } catch (e: Exception) {
            throw AppException("Пакет повреждён: не читается как архив .lapp")
        }

        // С manifest.toml — пакет формата 3–4, иначе — формата 1–2 с manifest.json.
        val bundle = if ("manifest.toml" in files) {
            val verification = verifyV4(files, trustedFingerprints)
            // rejected in verifyV4 always appends exactly one failing step last, so this picks
            // that step's detail.
            verification.bundle ?: throw AppException(
                verification.steps.first { !it.ok }.detail
            )
        } else {
            // Файлы формата 4 в пакете с manifest.json не допускаются.
            files.keys.firstOrNull { it in BundleFiles.REQUIRED_FILES_TOML || it.startsWith("ui/") || (BundleFiles.WASM_PATH_PATTERN.matches(it) && it != "module.wasm") }
                ?.let { throw AppException("Лишний файл в пакете: $it") }

            // Only assets/ entries become resources, with the prefix removed, so "assets/icon.png"
            // is stored as "icon.png".
            val resources = files.filterKeys { it.startsWith("assets/") }.mapKeys { it.key.removePrefix("assets/") }
            val manifestJson = files["manifest.json"] ?: throw AppException("Нет manifest.json")
            val moduleWasm = files["module.wasm"] ?: throw AppException("Нет module.wasm")
            val publisherPub = files["publisher.pub"] ?: throw AppException("Нет ключа издателя")
            val signature = files["signature.sig"] ?: throw AppException("Пакет не подписан")

            if (!isWasmModule(moduleWasm)) throw AppException("module.wasm — не WebAssembly")
            val key =
                runCatching { KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publisherPub)) }
                    .getOrElse { throw AppException("Ключ издателя не читается") }

            val ok = runCatching {
                val s = Signature.getInstance("SHA256withECDSA")
                s.initVerify(key)
                // The message format follows the presence of assets, not any declared version. No
                // assets means signedMessageV1; one or more means signedMessageV2.
                s.update(if (resources.isEmpty()) signedMessageV1(manifestJson, moduleWasm) else signedMessageV2(manifestJson, moduleWasm, resources))
                s.verify(signature)
            }.getOrDefault(false)
            if (!ok) throw AppException("Подпись нарушена — пакет изменён после подписи. Запуск запрещён")

            // Манифест разбираем только после проверки подписи.
            val textManifest = String(manifestJson, Charsets.UTF_8)
            val manifest = ManifestParser.parse(textManifest)

            // If the module fails to parse, that becomes a single conflict, so it is rejected like
            // a validation failure.
            val conflicts = runCatching { ModuleValidator.validate(Parser.parse(moduleWasm)) }.getOrElse { listOf("модуль не разбирается") }
            if (conflicts.isNotEmpty()) {
                // At most the first three conflicts are shown, joined with "; ".
                throw AppException("Программа не годится для ячейки: ${conflicts.take(3).joinToString("; ")}")
            }

            val fingerprint = fingerprint(publisherPub)
            // Older formats carry no display name, permission reasons or platform binaries.
            // packageFormat is 1 or 2 depending only on whether assets are present.
            BundleFiles(
                manifest = manifest,
                moduleWasm = moduleWasm,
                publisherFingerprint = fingerprint,
                signedByGarrotec = fingerprint in trustedFingerprints,
                programId = toHex(sha256(moduleWasm)),
                resources = resources,
                packageFormat = if (resources.isEmpty()) 1 else 2,
                displayName = "",
                permissionReasons = emptyMap(),
                platformBinaries = emptyMap(),
            )
        }
        return bundle
    }

    private fun verifyV4(files: Map<String, ByteArray>, trustedFingerprints: Set<String>): PackageCheck {
        val steps = mutableListOf<Step>()
        // Copies the steps gathered so far and adds one failing step, with a null bundle. Callers
        // can then show every passed check plus the reason for refusal.
        fun rejected(step: String, detail: String) = PackageCheck(steps + Step(step, detail, false), null)

        val toml = files.getValue("manifest.toml")
        // identity is the JSON built from manifest.toml, kept for later reads such as min_lios.
        // manifest is that JSON parsed into the manifest model.
        val (identity, manifest) = try {
            val json = TomlParser.toManifestJson(String(toml, Charsets.UTF_8))
            json to ManifestParser.parse(json.toString())
        } catch (e: AppException) {
            return rejected("manifest", e.message ?: "манифест не читается")
        }
        steps.add(Step("manifest", "«${manifest.name}» ${manifest.version} (${manifest.id})", true))

        // Каждый файл пакета должен быть в hashes.json, и хэши должны сходиться.
        val hashesRaw = files["hashes.json"] ?: return rejected("hashes", "Нет hashes.json")
        val (packageFormat, listed) = runCatching {
            val j = JSONObject(String(hashesRaw, Charsets.UTF_8))
            // A missing format reads as 0. Formats 0–2 and a non-sha256 alg get the generic
            // message, while format 5 or higher asks for a newer app.
            if (j.optInt("format") !in 3..4 || j.optString("alg") != "sha256") {
                throw AppException(
                    if (j.optInt("format") > 4) "Пакет формата ${j.optInt("format")} — нужна более новая Garrotec"
                    else "hashes.json: не формат 3–4 / sha256"
                )
            }
            val o = j.getJSONObject("files")
            // Yields the declared format paired with a map from file name to the hex digest listed
            // for it.
            o.keys().asSequence().associateWith { o.getString(it) }.let { j.optInt("format") to it }
        }.getOrElse { return rejected("hashes", (it as? AppException)?.message ?: "hashes.json не читается") }

        // hashes.json and signature.bin cannot hash themselves, so they are the only files exempt
        // from the listing.
        val payload = files.keys - setOf("hashes.json", "signature.bin")
        payload.firstOrNull { it !in listed }
            ?.let { return rejected("hashes", "Файла $it нет в hashes.json — добавлен после сборки") }
        listed.keys.firstOrNull { it !in payload }
            ?.let { return rejected("hashes", "В пакете нет $it, указанного в hashes.json") }
        for ((name, sha) in listed) {
            // Stored digests are lowercased before comparison, because toHex always produces
            // lowercase.
            if (toHex(sha256(files.getValue(name))) != sha.lowercase()) {
                return rejected("hashes", "Хэш $name не сходится — файл изменён")
            }
        }
        // Папки формата 4 — только в пакете формата 4.
        if (files.keys.any { it.startsWith("wasm/") || BundleFiles.COMMON_PATH_PATTERN.matches(it) || BundleFiles.PLATFORM_PATH_PATTERN.matches(it) } &&
            packageFormat != 4
        ) {
            // ui/ is not among these folders, so a format-3 package may still carry ui/ files.
            return rejected("hashes", "В пакете папки формата 4 (wasm/, common/, platform/), а hashes.json — формата 3")
        }
        // «min_lios» — обязательство рантайма: пакет формата 4 без него не принимается.
        if (packageFormat == 4) {
            // A missing min_lios becomes an empty string, which fails the pattern below and so
            // rejects the package.
            val minLios = identity.optString("min_lios", "")
            // Accepts only major.minor with 1–3 digits each. "3.0" and "10.2" pass, "2.9" fails on
            // the major, and "3" or "3.0.1" fail to match.
            val major = Regex("^(\\d{1,3})\\.(\\d{1,3})$").matchEntire(minLios)?.groupValues?.get(1)?.toInt()
            if (major == null || major < 3) {
                return rejected("hashes", "Пакет формата 4 требует [runtime] min_lios = \"3.0\" или новее")
            }
        }
        steps.add(Step("hashes", "файлов: ${listed.size}, SHA-256 сходится" + if (packageFormat == 4) " · формат 4" else "", true))

        val rawSignature = files["signature.bin"] ?: return rejected(
            "signature", "Пакет не подписан — подпишите: lios sign"
        )
        // Files over 4096 bytes are refused before parsing. Any read error, such as hitting the
        // end early, also ends in the "cannot be read" rejection.
        val signed = (if (rawSignature.size > 4096) null else runCatching {
            DataInputStream(ByteArrayInputStream(rawSignature)).use { input ->
                val magic = ByteArray(4).also { input.readFully(it) }
                if (!magic.contentEquals(SignedHeader.MAGIC)) return@use null
                // Only layout version 1 is understood. After it come three length-prefixed fields,
                // read with bounds 256, 128 and 256: key, signature and name.
                if (input.readByte().toInt() != 1) return@use null
                val publicKey = LengthPrefixedReader.readLengthPrefixedBytes(input, 256)
                val signature = LengthPrefixedReader.readLengthPrefixedBytes(input, 128)
                // Control characters become spaces and the result is trimmed and cut to 64
                // characters before the name is shown in steps and stored as displayName.
                val name = LengthPrefixedReader.readLengthPrefixedBytes(input, 256).toString(Charsets.UTF_8)
                    .replace(Regex("\\p{Cntrl}"), " ").trim().take(64)
                // Trailing bytes after the name make the whole file invalid.
                if (input.read() != -1) return@use null
                SignedHeader(name, publicKey, signature)
            }
        }.getOrNull()) ?: return rejected("signature", "signature.bin не читается")
        val publisherPub = signed.publicKey
        val key = runCatching { KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publisherPub)) }
            .getOrElse { return rejected("signature", "Ключ разработчика не читается") }
        // Подписан hashes.json, а через него — все файлы пакета.
        val ok = runCatching {
            val s = Signature.getInstance("SHA256withECDSA").apply { initVerify(key) }
            // The signature covers the exact bytes of hashes.json after a "LAPP3\n" prefix.
            // Because every payload file's digest was checked against that file above, the
            // signature covers them all.
            s.update("LAPP3\n".toByteArray(Charsets.US_ASCII) + hashesRaw)
            s.verify(signed.signature)
        }.getOrDefault(false)
        if (!ok) return rejected("signature", "Подпись нарушена — пакет изменён после подписи. Запуск запрещён")
        val fingerprint = fingerprint(publisherPub)
        steps.add(
            Step(
                "signature",
                "разработчик ${signed.name.ifBlank { "без имени" }}, ключ $fingerprint" +
                    (if (fingerprint in trustedFingerprints) " — Garrotec ✓" else ""),
                true
            )
        )
        // Only recorded here. Comparing it with an installed value is done by
        // checkSecurityVersion.
        steps.add(Step("security_version", "версия безопасности ${manifest.securityVersion}", true))

        val reasons = try {
            // permissions.toml is optional, and without it there are no reasons. Its parsing is
            // given the manifest's permission list.
            files["permissions.toml"]?.let { TomlParser.parseReasons(String(it, Charsets.UTF_8), manifest.permissions) } ?: emptyMap()
        } catch (e: AppException) {
            return rejected("permissions", e.message ?: "permissions.toml не читается")
        }
        steps.add(
            Step(
                "permissions",
                if (manifest.permissions.isEmpty()) "ничего не просит"
                else manifest.permissions.joinToString { it.toString() } +
                    (if (reasons.isNotEmpty()) " · объяснений ${reasons.size}" else ""),
                true
            )
        )

        val entry = manifest.entry
        // The entry path named in the manifest must exist as a file in the package.
        val module = files[entry] ?: return rejected("runtime", "Нет программы $entry ([runtime] entry)")
        // Exactly one wasm file is allowed, and it must be the entry. Any other name matching the
        // wasm pattern is refused.
        files.keys.firstOrNull { BundleFiles.WASM_PATH_PATTERN.matches(it) && it != entry }
            ?.let { return rejected("runtime", "Лишняя программа в пакете: $it") }
        if (!isWasmModule(module)) return rejected("runtime", "$entry — не WebAssembly")
        val mismatches = runCatching { ModuleValidator.validate(Parser.parse(module)) }.getOrElse { listOf("модуль не разбирается") }
        if (mismatches.isNotEmpty()) return rejected("runtime", "Программа не годится для ячейки: ${mismatches.take(3).joinToString("; ")}")
        // Defaults to "3.0" for display only. In format 4 the value has already passed the check
        // above.
        val minLios = identity.optString("min_lios", "3.0")
        steps.add(Step("runtime", "${manifest.runtime}, профиль ячейки пройден, LIOS ≥ $minLios", true))

        // assets/ — без префикса, ui/ и common/ — как есть, platform/ — отдельно.
        val resources = HashMap<String, ByteArray>()
        val platformBinaries = HashMap<String, ByteArray>()
        // Files outside these three prefixes, such as manifests, hashes, the signature and the
        // entry module, are not copied into either map.
        for ((name, bytes) in files) {
            when {
                name.startsWith("assets/") -> resources[name.removePrefix("assets/")] = bytes
                name.startsWith("ui/") || name.startsWith("common/") -> resources[name] = bytes
                name.startsWith("platform/") -> platformBinaries[name] = bytes
            }
        }
        // Результат сериализации манифеста не используется.
        identity.toString()
        val bundle = BundleFiles(
            manifest = manifest,
            moduleWasm = module,
            publisherFingerprint = fingerprint,
            signedByGarrotec = fingerprint in trustedFingerprints,
            programId = toHex(sha256(module)),
            resources = resources,
            packageFormat = packageFormat,
            displayName = signed.name,
            permissionReasons = reasons,
            platformBinaries = platformBinaries,
        )
        // Reaching here means every step passed, and the bundle is non-null.
        return PackageCheck(steps, bundle)
    }

    fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    /**
     * Builds "LAPP1\n", then the manifest digest and the module digest, each as 64 hex characters
     * followed by a newline. That is 6 + 65 + 65 = 136 ASCII bytes.
     */
    fun signedMessageV1(manifest: ByteArray, module: ByteArray): ByteArray =
        ("LAPP1\n" +
            toHex(sha256(manifest)) + "\n" +
            toHex(sha256(module)) + "\n"
        ).toByteArray(Charsets.US_ASCII)

    fun signedMessageV2(
        manifest: ByteArray,
        module: ByteArray,
        assets: Map<String, ByteArray>,
    ): ByteArray {
        // Names arrive with "assets/" already removed, so the prefix is added back for each line.
        // With assets b.png and a.png, the lines read "assets/a.png <hex>" and then "assets/b.png
        // <hex>".
        val message = buildString {
            append("LAPP2\n")
            append("manifest.json").append(' ').append(toHex(sha256(manifest))).append('\n')
            append("module.wasm").append(' ').append(toHex(sha256(module))).append('\n')
            // Сортировка детерминирована: обе стороны получают одно и то же сообщение.
            for (name in assets.keys.sorted()) {
                append("assets/").append(name).append(' ').append(toHex(sha256(assets.getValue(name)))).append('\n')
            }
        }
        return message.toByteArray(Charsets.US_ASCII)
    }
}
