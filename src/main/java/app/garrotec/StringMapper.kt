/*
 * Maps a raw string to the owner's IdentityState through getState; every kind value makes the same
 * call.
 */
package app.garrotec

import app.devicekeys.IdentityState

class StringMapper(
    val owner: IdentityManager,
    val kind: Int
) : Function1<String, IdentityState?> {
    override fun invoke(raw: String): IdentityState? = when (kind) {
        0 -> owner.getState(raw)
        1 -> owner.getState(raw)
        else -> owner.getState(raw)
    }
}
