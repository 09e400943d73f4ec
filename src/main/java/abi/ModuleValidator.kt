/*
 * Lists, as Russian messages, each way a parsed Wasm module breaks the sandbox host ABI. Each
 * import must be a function from HostAbi.MODULE that has an entry in HostAbi.signatures, with
 * parameter and result types equal to that entry, and each import adds at most one problem. Every
 * name in HostAbi.requiredExports must also be exported as a function.
 */
package abi

import com.dylibso.chicory.wasm.WasmModule
import com.dylibso.chicory.wasm.types.ExternalType
import com.dylibso.chicory.wasm.types.FunctionImport
import lios.HostAbi

/** Checks a parsed module against the sandbox ABI before it is instantiated. */
object ModuleValidator {
    /** The problems found, empty when the module fits. */
    fun validate(module: WasmModule): List<String> {
        val problems = ArrayList<String>()
        val imports = module.importSection()
        for (i in 0 until imports.importCount()) {
            val imp = imports.getImport(i)
            val where = imp.module() + "." + imp.name()
            if (imp.importType() != ExternalType.FUNCTION || imp !is FunctionImport) {
                problems.add("импорт не функция: $where")
                continue
            }
            // Imports from any other module get null and are reported as unknown calls.
            val expected = if (imp.module() == HostAbi.MODULE) HostAbi.signatures[imp.name()] else null
            if (expected == null) {
                problems.add("неизвестный системный вызов: $where")
                continue
            }
            val type = module.typeSection().getType(imp.typeIndex())
            if (type.params() != expected.first || type.returns() != expected.second) {
                problems.add("неверная сигнатура: $where")
            }
        }
        val exports = module.exportSection()
        val names = HashSet<String>()
        for (i in 0 until exports.exportCount()) {
            val export = exports.getExport(i)
            // Only function exports count, so a required name exported as another kind is still
            // reported missing.
            if (export.exportType() == ExternalType.FUNCTION) names.add(export.name())
        }
        for (name in HostAbi.requiredExports) {
            if (name !in names) problems.add("нет экспорта $name")
        }
        return problems
    }
}
