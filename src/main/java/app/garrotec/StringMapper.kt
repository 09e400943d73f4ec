package app.garrotec

class StringMapper(
    val owner: IdentityManager,
    val kind: Int
) : Function1<String, Any?> {
    /**
     * Every kind value maps through getState the same way.
     */
    override fun invoke(raw: String): Any? = when (kind) {
        0 -> owner.getState(raw)
        1 -> owner.getState(raw)
        else -> owner.getState(raw)
    }
}
