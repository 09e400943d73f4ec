package lios

/** The module ran past its instruction budget for one call into it. */
class CpuLimitException(message: String) : RuntimeException(message)
