package state

/** Moves a sandbox through [SandboxState] along the legal edges only. */
class StateMachine {
    @Volatile
    var phase = SandboxState.CREATED
        private set

    /** Moves to [target] when that edge is legal; false (and no change) otherwise. */
    @Synchronized
    fun moveTo(target: SandboxState): Boolean {
        val legal = when (target) {
            SandboxState.CREATED -> false
            SandboxState.VERIFIED -> phase == SandboxState.CREATED
            SandboxState.INSTANTIATED -> phase == SandboxState.VERIFIED
            SandboxState.STARTED -> phase == SandboxState.INSTANTIATED || phase == SandboxState.SUSPENDED
            SandboxState.SUSPENDED -> phase == SandboxState.STARTED
            SandboxState.STOPPED -> phase != SandboxState.STOPPED
        }
        if (legal) phase = target
        return legal
    }

    /** Throws unless the sandbox is in one of [states]. */
    fun require(vararg states: SandboxState) {
        val current = phase
        check(current in states) { "sandbox is $current, expected one of ${states.joinToString()}" }
    }
}
