package adapters

import com.dylibso.chicory.runtime.ExecutionListener
import com.dylibso.chicory.runtime.Instance
import com.dylibso.chicory.runtime.MStack
import com.dylibso.chicory.runtime.WasmFunctionHandle
import com.dylibso.chicory.wasm.types.Instruction
import lios.CpuLimitException
import lios.SandboxSession

/**
 * Chicory callbacks of a sandbox; [kind] picks one. 17: the execution listener of a
 * [SandboxSession] (counts instructions, lets the CPU meter throttle, stops a call that runs past
 * the step budget). 18: a host function handle that forwards to a host call `(instance, args)`.
 */
class HandleAdapter(val target: Any?, val kind: Int) : WasmFunctionHandle, ExecutionListener {

    @Suppress("UNCHECKED_CAST")
    override fun apply(instance: Instance, vararg args: Long): LongArray? =
        (target as (Any?, Any?) -> Any?).invoke(instance, args) as LongArray?

    override fun onExecution(instruction: Instruction, stack: MStack) {
        val session = target as SandboxSession
        val count = ++session.lastCost
        // the meter is asked every 16384 instructions, not on each one
        if (count and 0x3FFFL == 0L) session.clockCosts.sample()
        if (count > session.stepBudget) {
            throw CpuLimitException("Лимит процессора: больше ${session.stepBudget} команд за один вызов")
        }
    }
}
