package pelvivel

/**
 * A node binding a named numeric variable to minus and plus buttons: each press moves the value by
 * [step], kept within [min]..[max] (see SliderStepAction).
 */
data class Stepper(
    @JvmField val variable: String,
    @JvmField val min: Double,
    @JvmField val max: Double,
    @JvmField val step: Double,
) : BaseNode()
